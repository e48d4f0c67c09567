/*
 * Lists humidity choices as text rows in the shared container and sends the one the user taps.
 * Values in the humid_value_array resource get a percent sign, and named modes get localised
 * labels. The row equal to host.displayTemp starts highlighted. A click marks only the tapped row,
 * stores its code in host.humidValues under deviceId, sends a control request with null options
 * and dismisses the popup.
 */
package app.banner;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.util.text.TextHelper;
import us.peldarel.comfortcontrols.R;

public class HumidityPopup extends PopupBase {
	public ArrayList<ValueItem> popupItems;
	public HashMap<String, String> values;
	public List<String> humidityValues;
	public String currentHumidity;

	public HumidityPopup(RemoControlFragment parent){
		super(parent);
		humidityValues = Arrays.asList(resources.getStringArray(R.array.humid_value_array));
		values = host.humidValues;
		currentHumidity = host.displayTemp;
	}

	public void addItem(ValueItem item){
		final TextView textView = (TextView) inflater.inflate(R.layout.popup_item_hum, null);
		String displayName = item.value;
		if (humidityValues.contains(displayName)){
			displayName = TextHelper.concat(displayName, "%");
		} else {
			// Names outside these cases are shown unchanged.
			switch (displayName){
				case "Off":
					displayName = activity.getString(R.string.common_off);
					break;
				case "Continuous":
					displayName = activity.getString(R.string.common_humidity_continuous);
					break;
				case "Auto_High":
					displayName = activity.getString(R.string.common_humidity_auto_h);
					break;
				case "Auto":
					displayName = activity.getString(R.string.common_humidity_auto_s);
					break;
				case "Auto_Low":
					displayName = activity.getString(R.string.common_humidity_auto_l);
					break;
			}
		}
		textView.setText(displayName);
		if (item.value.equalsIgnoreCase(currentHumidity)){
			textView.setTextColor(activity.getColor(R.color.popupItem_text_light));
		}
		container.addView(textView);
		final ValueItem item1 = item;
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Every child of container is cast to TextView, so only rows added by addItem may
				// live there.
				for (int i = 0; i < container.getChildCount(); i++){
					TextView t = (TextView) container.getChildAt(i);
					t.setTextColor(activity.getColor(R.color.gray_base_text1_100));
				}
				textView.setTextColor(activity.getColor(R.color.popupItem_text_light));
				// Named modes are stored as numeric codes, e.g. "Auto_High" becomes "111"; any
				// other value is stored unchanged.
				switch (item1.value){
					case "Continuous":
						values.put(deviceId, "120");
						break;
					case "Auto_Low":
						values.put(deviceId, "109");
						break;
					case "Auto":
						values.put(deviceId, "110");
						break;
					case "Auto_High":
						values.put(deviceId, "111");
						break;
					case "Off":
						values.put(deviceId, "0");
						break;
					default:
						values.put(deviceId, item1.value);
						break;
				}
				host.sendControlRequest(null);
				popup.dismiss();
			}
		});
		textView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		resetItem(v, event);
		// Returning false lets the view's own handling continue, so the click listener still fires
		// after the background feedback.
		return false;
	}
}
