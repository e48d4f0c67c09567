/*
 * Presents the selectable fan speeds for the current unit and sends the chosen one as a control
 * request. The constructor resolves the current rate from host.rateValues and loads four name maps
 * from XML resources: on, off and held icon names chosen by the menuSettings region, plus the
 * protocol key per deviceId. A press on a speed icon shows its held icon. A release inside it
 * lights the icons for that speed, updates the banner indicator and summary, and sends the rate.
 * iconViews, idToKey and summaryText must be set before any touch arrives. updateIcons must also
 * run once, so resourceIds has an id for each level refreshIcons restores.
 */
package app.banner;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.text.TextHelper;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;

public class FanSpeedPopup extends PopupBase {
	public TextView summaryText;
	public String summary, currentValue, unitText;
	/**
	 * Speed levels held as Integers. refreshSummary tests membership with parsed ints, while the
	 * icon maps are keyed by their String form.
	 */
	public ArrayList levels;
	public ImageView indicatorImage;
	public HashMap<String, String> activeIconNames;
	public HashMap<String, String> onIcons;
	public HashMap<String, String> offIcons;
	public HashMap<String, String> holdIcons;
	public HashMap<String, String> frateIcons;
	public HashMap<String, String> settings;
	public HashMap<String, ImageView> iconViews = new HashMap<String, ImageView>();
	public HashMap<Integer, String> idToKey = new HashMap<Integer, String>();
	/**
	 * Drawable id last applied to each level's icon by updateIcons, so refreshIcons can undo a
	 * held highlight.
	 */
	public HashMap<String, Integer> resourceIds = new HashMap<String, Integer>();

	public FanSpeedPopup(RemoControlFragment parent, ArrayList levels, OptionalButtonLayout layout) {
		super(parent);
		this.levels = levels;
		activeIconNames = layout.fanSpeedIcons;
		indicatorImage = layout.fanSpeedButton;
		settings = host.rateValues;
		unitText = layout.fanRateSteps;
		refreshSummary();
		String base = "fan_speed_icon_on_";
		int identifier = resources.getIdentifier(base + menuSettings, "xml", activity.getPackageName());
		onIcons = (HashMap<String, String>) AppUtils.loadXmlMap(activity, identifier);
		base = "fan_speed_icon_off_";
		identifier = resources.getIdentifier(base + menuSettings, "xml", activity.getPackageName());
		offIcons = (HashMap<String, String>) AppUtils.loadXmlMap(activity, identifier);
		base = "fan_speed_icon_hld_";
		identifier = resources.getIdentifier(base + menuSettings, "xml", activity.getPackageName());
		holdIcons = (HashMap<String, String>) AppUtils.loadXmlMap(activity, identifier);
		identifier = resources.getIdentifier("communication_interface_param_frate", "xml", activity.getPackageName());
		frateIcons = (HashMap<String, String>) AppUtils.loadXmlMap(activity, identifier);
	}

	public final void refreshSummary() {
		// Normalises the stored rate: a missing, non-numeric or unlisted value becomes "10" and is
		// written back, so the shared map holds the same value shown here. For example, "7" with
		// levels 1 to 5 plus 10 and 11 turns into "10", giving the auto summary.
		currentValue = settings.get(deviceId);
		try {
			if (currentValue == null || !levels.contains(Integer.parseInt(currentValue))) {
				currentValue = "10";
			}
		} catch (NumberFormatException nfe) {
			nfe.toString();
			currentValue = "10";
		}
		settings.put(deviceId, currentValue);
		switch (currentValue) {
			case "11":
				summary = "--- " + activity.getString(R.string.common_fan_speed_quiet) + " ---";
				break;
			case "10":
				summary = "--- " + activity.getString(R.string.common_fan_speed_auto) + " ---";
				break;
			case "0":
				summary = TextHelper.newBuilder("--- ").append(activity.getString(R.string.common_off)).append(" ---").toString();
				break;
			default:
				// Any other value is shown as a numbered level, formatted by levelLabel with
				// unitText from layout.fanRateSteps.
				summary = "--- " + activity.getString(R.string.common_fan_speed_level) + " " + AppUtils.levelLabel(currentValue, unitText) + " ---";
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.popup_item_fan_speed_close_layer:
				highlightItem(v, event);
				break;
			case R.id.fan_speed_auto:
			case R.id.fan_speed_high:
			case R.id.fan_speed_low:
			case R.id.fan_speed_middle:
			case R.id.fan_speed_middle_high:
			case R.id.fan_speed_middle_low:
			case R.id.fan_speed_silent:
				String key = idToKey.get(v.getId());
				String iconName = holdIcons.get(key);
				int resId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
				final ImageView icon = iconViews.get(key);
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						icon.setImageResource(resId);
						break;
					case MotionEvent.ACTION_MOVE:
						// Dragging off the held icon restores every icon from resourceIds,
						// cancelling the held look.
						if (!AppUtils.isInsideOfView(event, icon)) {
							refreshIcons();
						}
						break;
					case MotionEvent.ACTION_UP:
						// Releasing on the level already selected only restores the icons and
						// sends nothing.
						if (!currentValue.equals(key)) {
							if (AppUtils.isInsideOfView(event, icon)) {
								updateIcons(key);
								iconName = activeIconNames.get(key);
								int iconId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
								indicatorImage.setImageResource(iconId);
								settings.put(deviceId, key);
								refreshSummary();
								// A fresh options map carries the rate twice: under "f_rate" and
								// under the key frateIcons maps for deviceId.
								this.options = new HashMap<>();
								String rate = settings.get(deviceId);
								if (rate == null) {
									rate = "10";
								}
								options.put("f_rate", rate);
								String protocol = frateIcons.get(deviceId);
								options.put(protocol, rate);
								host.sendControlRequest(options);
								summaryText.setText(summary);
							}
						} else {
							refreshIcons();
						}
						break;
				}
				break;
			default:
				resetItem(v, event);
		}
		return true;
	}

	public final void refreshIcons() {
		for (int i = 0; i < levels.size(); i++) {
			String level = String.valueOf(levels.get(i));
			ImageView icon = iconViews.get(level);
			icon.setImageResource(resourceIds.get(level));
		}
	}

	public final void updateIcons(String value) {
		// Values that containsIntValue rejects against levels are treated as "10".
		if (!TextHelper.containsIntValue(value, levels)) {
			value = "10";
		}
		switch (value) {
			// "1", "10" and "11" light only their own icon. "2" to "5" light every level from 1 up
			// to the value, so "3" lights 1, 2 and 3. Any other value reaching the switch, such as
			// "0" when it is a level, turns every icon off.
			case "1":
			case "10":
			case "11":
				ImageView levelIcon = iconViews.get(value);
				if (levelIcon != null) {
					String iconName = onIcons.get(value);
					int iconId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
					levelIcon.setImageResource(iconId);
					resourceIds.put(value, iconId);
				}
				for (int i = 0; i < levels.size(); i++) {
					String level = String.valueOf(levels.get(i));
					if (!level.equals(value)) {
						ImageView icon = iconViews.get(level);
						String iconName = offIcons.get(level);
						int iconId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
						icon.setImageResource(iconId);
						resourceIds.put(level, iconId);
					}
				}
				break;
			case "2":
			case "3":
			case "4":
			case "5":
				ArrayList<String> litLevels = new ArrayList<>();
				for (int i = 1; i <= Integer.parseInt(value); i++) {
					String name = String.valueOf(i);
					ImageView icon = iconViews.get(name);
					// Numbers up to the value that have no icon view are skipped. The list
					// therefore holds only the lit icons that the off pass must leave alone.
					if (icon == null) continue;
					String iconName = onIcons.get(name);
					int iconId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
					icon.setImageResource(iconId);
					resourceIds.put(name, iconId);
					litLevels.add(name);
				}
				for (int i = 0; i < levels.size(); i++) {
					String level = String.valueOf(levels.get(i));
					if (!litLevels.contains(level)) {
						ImageView icon = iconViews.get(level);
						String iconName = offIcons.get(level);
						int iconId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
						icon.setImageResource(iconId);
						resourceIds.put(level, iconId);
					}
				}
				break;
			default:
				for (int i = 0; i < levels.size(); i++) {
					String level = String.valueOf(levels.get(i));
					ImageView icon = iconViews.get(level);
					String iconName = offIcons.get(level);
					int iconId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
					icon.setImageResource(iconId);
					resourceIds.put(level, iconId);
				}
		}
	}
}
