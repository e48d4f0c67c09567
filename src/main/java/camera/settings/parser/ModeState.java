/*
 * Maps a device state table to and from one ModeSetting and two FanEntry objects. setMap and merge
 * parse the incoming keys into those objects through parseOperationInfo. getMap writes the
 * operation fields and the adv text back into the same map object it holds and returns it, so a
 * map passed to setMap is changed too.
 */
package camera.settings.parser;

import app.core.AirSettingsMapper;
import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestBody;

import java.util.ArrayList;
import java.util.HashMap;

public class ModeState extends ApiRequestBody {
	// Public fields
	public ModeSetting operation;
	public FanEntry advanceState;
	public FanEntry advanceTimer;
	public ArrayList<Integer> advanceValues;
	
	// Constructor
	public ModeState() {
		operation = new ModeSetting();
		advanceTimer = new FanEntry();

		this.advanceState = new FanEntry();
		this.advanceState.enabled = false;
		// Starts at 13, the same value parseOperationInfo treats as the advanceState marker in
		// adv.
		this.advanceState.time = Integer.parseInt("13");
		this.advanceValues = new ArrayList<Integer>();
	}

	/* ******************************************************
	 * ApiRequestBody function override
	 * ****************************************************** */

	@Override
	public void setMap(HashMap<String, String> map) {
		this.map = map;
		this.parseOperationInfo(map);
	}

	@Override
	public HashMap<String, String> getMap() {
		// operation
		String powerText = (operation.enabled ? "1" : "0");
		this.map.put("pow", powerText);

		String modeText = operation.getModeText();
		this.map.put("mode", modeText);
		String temperatureText = operation.getTemperatureText();
		this.map.put("stemp", temperatureText);
		String humidityText = operation.getHumidityText();
		this.map.put("shum", humidityText);
		String directionText = operation.getDirectionText();
		this.map.put("f_dir", directionText);
		String rateText = operation.getRateText();
		this.map.put("f_rate", rateText);

        // adv is the timer time, then "/" and the state time when the state is on; a timer at 30
        // with the state on at 13 gives "30/13", and with the state off gives "30".
        StringBuffer fanTimerText = new StringBuffer();
        fanTimerText.append(advanceTimer.getTimeText());
        if ( advanceState.enabled ) {
            fanTimerText.append("/").append(advanceState.getTimeText());
        }

		this.map.put("adv", fanTimerText.toString());

		return this.map;
	}


	/* ******************************************************
	 * parsing functions
	 * ****************************************************** */

	// Each value is parsed on its own; a malformed value keeps the previous setting
	public final void parseOperationInfo(HashMap<String, String> map) {
		// "1" turns power on and any other value turns it off; an absent key leaves it unchanged.
		if(map.get("pow") != null){
			if(map.get("pow").equals("1")) {
				operation.enabled = true;
			}else{
				operation.enabled = false;
			}
		}

		if(map.get("mode") != null) {
			try {
				operation.mode = Integer.parseInt(map.get("mode"));
			} catch (NumberFormatException e) {
			}
		}

		if(map.get("stemp") != null) {
			try {
				operation.temperature = Integer.parseInt(map.get("stemp"));
			} catch (NumberFormatException e) {
			}
		}

		if(map.get("shum") != null) {
			try {
				operation.humidity = Integer.parseInt(map.get("shum"));
			} catch (NumberFormatException e) {
			}
		}

		if(map.get("f_dir") != null) {
			try {
				String v = map.get("f_dir");
				// The number is stored before the table lookup, so a table missing either split
				// key still leaves direction updated while the split codes keep their old values.
				operation.direction = Integer.parseInt(v);

				HashMap<String, String> table = AirSettingsMapper.airDirectionParams(v);
				if(!table.isEmpty()){
					operation.upDownDirection = Integer.parseInt(table.get("f_dir_ud"));
					operation.leftRightDirection = Integer.parseInt(table.get("f_dir_lr"));
				}
			} catch (NumberFormatException e) {
			}
		}

		if(map.get("f_rate") != null) {
			try {
				operation.rate = Integer.parseInt(map.get("f_rate"));
			} catch (NumberFormatException e) {
			}
		}

		if(map.get("adv") != null) {
			try {
				// Each adv value first resets the state flag. "13/30" turns the state on, enables
				// the timer at 30 and appends 30 to advanceValues, which this class never clears.
				// A non-number stops the loop, and the parts before it stay applied.
				String[] operationArray = map.get("adv").split("/");
                advanceState.enabled = false;
				for(int i=0; i<operationArray.length; i++) {
					if(operationArray[i].equals("13")){
						advanceState.enabled = true;
					} else{
						int timeValue = Integer.parseInt(operationArray[i]);
						advanceValues.add(timeValue);
						this.advanceTimer.enabled = true;
						this.advanceTimer.time = timeValue;
					}
				}
			} catch (NumberFormatException e) {
			}
		}

		// These run after f_dir, so explicit split keys override the codes taken from the f_dir
		// table.
		if (app.util.AppUtils.hasValue(map, "f_dir_ud")) {
			try {
				operation.upDownDirection = Integer.parseInt(map.get("f_dir_ud"));
			} catch (NumberFormatException e) {
				e.toString();
			}
		}

		if (app.util.AppUtils.hasValue(map, "f_dir_lr")) {
			try {
				operation.leftRightDirection = Integer.parseInt(map.get("f_dir_lr"));
			} catch (NumberFormatException e) {
				e.toString();
			}
		}
	}


	/* ******************************************************
	 * Override methods
	 * ****************************************************** */

	@Override
	public void merge(Message2 message) {
		// Parsing runs after super.merge so that it reads the merged map.
		super.merge(message);
		// Analyze map
		this.parseOperationInfo(this.map);
	}
}
