/*
 * Keeps three schedule slots with the active schedule number, the entries allowed per day and an
 * overall enabled flag. merge reads those values from the shared map and stores the message's own
 * pairs as one comma-joined string under "SCDL" plus its target. It then re-parses each non-empty
 * SCDL1 to SCDL3 string into slots 0 to 2. parseEntry adds its pairs to that same map before
 * reading, so pairs from an earlier string stay for later parses.
 */
package appliance.schedule;

import app.core.ScheduleConstants;
import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScheduleList extends ApiRequestBody{
	// Public fields
	public ArrayList<DayTimers> entries;
	public int activeNumber = 0;
	public int scheduleCountPerDay = 6;
	public boolean enabledFlag;


	public ScheduleList(FormatVersion version, String name, int activeNumber, int scheduleCountPerDay, boolean enabledFlag) {
		super();
		this.type = ApiRequestKind.DKScheduleTimerSetting;

		this.activeNumber = activeNumber;
		this.scheduleCountPerDay = scheduleCountPerDay;
		this.enabledFlag = enabledFlag;
		// Three empty Version1 slots numbered 0 and named "" let getEntry(0) to getEntry(2) work
		// before any merge.
		this.entries = new ArrayList<DayTimers>() {{
			FormatVersion formatVersion = FormatVersion.Version1;
			add(new DayTimers(0, "", formatVersion));
			add(new DayTimers(0, "", formatVersion));
			add(new DayTimers(0, "", formatVersion));
		}};
	}

	/**
	 * Zero-based: slot 0 holds SCDL1, and indexes outside 0 to 2 throw IndexOutOfBoundsException.
	 */
	public DayTimers getEntry(int number) {
		return  this.entries.get(number);
	}


	/* ******************************************************
	 * parsing functions
	 * ****************************************************** */

	public final DayTimers parseEntry(String entryString) {
		String[] originalSem = entryString.split(",");
		for (String aSem : originalSem) {
			// Limit -1 keeps an empty value, so "tmp=" stores "". Pieces without exactly one "="
			// are skipped, and values overwrite earlier ones in the shared map.
			String[] eachSemStr = aSem.split("=", -1);
			if (eachSemStr.length == 2) {
				this.map.put(eachSemStr[0], eachSemStr[1]);
			}
		}

		int number;
		try {
			// A missing or non-numeric target falls back to schedule 1.
			number = Integer.parseInt(this.map.get("target"));
		} catch (NumberFormatException e) {
			e.toString();
			number = 1;
		} catch (NullPointerException e) {
			e.toString();
			number = 1;
		}

		String aliasName;
		try {
			// The name sits under the key scheduleNames gives for this number and is URL-decoded
			// as UTF-8; an absent value gives "".
			aliasName = URLDecoder.decode(this.map.get(ScheduleConstants.scheduleNames.get(number - 1)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.toString();
			aliasName = "";
		} catch (NullPointerException e) {
			e.toString();
			aliasName = "";
		}

		String formatVersionString = this.map.get("format");
		FormatVersion formatVersion = FormatVersion.Version0;
		// Only the exact text "v1" selects Version1.
		if ((formatVersionString != null) && formatVersionString.equals("v1")) {
			formatVersion = FormatVersion.Version1;
		}

		DayTimers scheduleList = new DayTimers(number, aliasName, formatVersion);
		// For loop for each day
		for (int i = 0; i < 7; i++) {
			String keyDay = ScheduleConstants.weekAbbreviations.get(i);
			int dayDataCount;
			try {
				// The count key is the day abbreviation plus "c"; if it is absent or non-numeric,
				// parseInt throws and the day gets no entries.
				dayDataCount = Integer.parseInt(this.map.get(keyDay + "c"));
			} catch (NumberFormatException e) {
				dayDataCount = 0;
			}

			// For loop for each schedule item
			for (int j = 0; j < dayDataCount; j++) {
				try {
					// Entry keys are 1-based, so j = 2 reads keys such as the day abbreviation
					// plus "3_time".
					int k = j + 1;

					Weekday weekday = Weekday.fromShortName(keyDay);
					// Init ScheduleEntry
					ScheduleEntry e = new ScheduleEntry(weekday);
					// A missing _en value throws here, and the catch below drops this entry and
					// moves on to the next.
					if(this.map.get(keyDay + k + "_en").equals("1")){
						e.enabled = true;
					}else{
						e.enabled = false;
					}
					// for each operation parameter
					HashMap<String, String> operationParameters = new HashMap<String, String>();
					// Every key is put even when the map has no value for it, and applyOperation
					// then fails on the null, so an entry needs all six values.
					operationParameters.put("pow", map.get(keyDay + k + "_pow"));
					operationParameters.put("mod", map.get(keyDay + k + "_mod"));
					operationParameters.put("tmp", map.get(keyDay + k + "_tmp"));
					operationParameters.put("fr", map.get(keyDay + k + "_fr"));
					operationParameters.put("fd", map.get(keyDay + k + "_fd"));
					operationParameters.put("hum", map.get(keyDay + k + "_hum"));
					e.applyOperation(operationParameters);
					// for each advance parameter
					HashMap<String, String> advanceParameters = new HashMap<String, String>();
					advanceParameters.put("spmod", map.get(keyDay + k + "_spmod"));
					advanceParameters.put("sppow", map.get(keyDay + k + "_sppow"));
					e.applyAdvance(advanceParameters);
					// Set time
					e.setTime(Integer.parseInt(map.get(keyDay + k + "_time")));
					// Add entry
					scheduleList.addEntry(e);

				} catch (NullPointerException e) {
					e.toString();
				} catch (NumberFormatException e) {
					e.toString();
				}
			}
		}
		return scheduleList;
	}

	/* ******************************************************
	 * Override methods
	 * ****************************************************** */

	@Override
	public void merge(Message2 message) {
		// The fields below are read from this.map after super.merge runs; a missing or non-numeric
		// value keeps the previous field.
		super.merge(message);
		this.type = message.getType();
		try {
			this.activeNumber = Integer.parseInt(this.map.get("active_no"));
		} catch (NumberFormatException e) {
			e.toString();
		} catch (NullPointerException e) {
			e.toString();
		}

		try {
			this.scheduleCountPerDay = Integer.parseInt(this.map.get("scdl_per_day"));
		} catch (NumberFormatException e) {
			e.toString();
		} catch (NullPointerException e) {
			e.toString();
		}

		try {
			// Any value other than "0" turns the flag on, and an absent key leaves it unchanged.
			if (this.map.get("en_scdltimer").equals("0")) {
				this.enabledFlag = false;
			} else {
				this.enabledFlag = true;
			}
		} catch (NullPointerException e) {
			e.toString();
		}

		HashMap<String, String> selectedMap = this.map;
		String targetTag = (String) message.getMap().get("target");
		// A missing target makes the key "SCDLnull".
		String keyTarget = "SCDL" + targetTag;
		// store the message's values as "key=value" pairs joined by commas
		ApiRequestBody messageBody = (ApiRequestBody) message;
		StringBuffer description = new StringBuffer();
		// Pairs come in HashMap order, so {pow=1, mod=3} may give "pow=1,mod=3," before the
		// trailing comma is removed; an empty map gives "".
		for (Map.Entry<String, String> entry : messageBody.map.entrySet()) {
			description.append(entry.getKey() + "=" + entry.getValue() + ",");
		}
		if (description.lastIndexOf(",") != -1) {
			description.deleteCharAt(description.lastIndexOf(","));
		}
		selectedMap.put(keyTarget, description.toString());

		// The slot index is the SCDL number minus 1, and an empty string leaves the slot
		// unchanged.
		if(this.map.containsKey("SCDL1")) {
			if (!this.map.get("SCDL1").equals("")) {
				this.entries.set(0, parseEntry(this.map.get("SCDL1")));
			}
		}
		if(this.map.containsKey("SCDL2")) {
			if (!this.map.get("SCDL2").equals("")) {
				this.entries.set(1, parseEntry(this.map.get("SCDL2")));
			}
		}
		if(this.map.containsKey("SCDL3")){
			if (!this.map.get("SCDL3").equals("")) {
				this.entries.set(2, parseEntry(this.map.get("SCDL3")));
			}
		}
	}

}
