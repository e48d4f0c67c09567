/*
 * Picks drawable ids by index from fixed arrays of eight; no method reads its DeviceNode argument,
 * so each result depends only on the index or is fixed.
 */
package app.devicesync;

import app.thermostat.codec.DeviceNode;
import us.peldarel.comfortcontrols.R;

/**
 * Unit icons by the 1-based "icon" value of the basic info: the normal set (also shown in the
 * icon picker) and the gray set for units in error, locked or offline. An index outside the
 * sets gives the first icon.
 */
public class IconResolver {

	public int[] icons = {R.drawable.icon_u_001, R.drawable.icon_u_002, R.drawable.icon_u_003,
			R.drawable.icon_u_004, R.drawable.icon_u_005, R.drawable.icon_u_006,
			R.drawable.icon_u_007, R.drawable.icon_u_008};
	public int[] grayIcons = {R.drawable.icon_u_001_gray, R.drawable.icon_u_002_gray, R.drawable.icon_u_003_gray,
			R.drawable.icon_u_004_gray, R.drawable.icon_u_005_gray, R.drawable.icon_u_006_gray,
			R.drawable.icon_u_007_gray, R.drawable.icon_u_008_gray};
	/**
	 * Refers to the same array as icons, so it must be declared after icons or it would be null.
	 * Changing an element of icons changes this too.
	 */
	public int[] popupIcons = icons;

	public int getIcon(int index, DeviceNode unit) {
		// For example, index 3 gives icons[2], which is icon_u_003, while index 0 or 9 falls back
		// to icons[0]. The bound uses the array length, so adding icons widens the valid range.
		return (index < 1 || index > icons.length) ? icons[0] : icons[index - 1];
	}

	public int getGrayIcon(int index, DeviceNode unit) {
		return (index < 1 || index > grayIcons.length) ? grayIcons[0] : grayIcons[index - 1];
	}

	public int popupIcon(int index, DeviceNode unit) {
		return (index < 1 || index > popupIcons.length) ? popupIcons[0] : popupIcons[index - 1];
	}

	/**
	 * Always the first normal icon, whatever unit is passed.
	 */
	public int getUnitIcon(DeviceNode unit) {
		return icons[0];
	}

	public int getDefaultIcon(DeviceNode unit) {
		return icons[0];
	}
}
