/*
 * Holds four parallel arrays of drawable ids for operation mode icons, in colored and gray forms
 * for the jp and eu icon sets.
 */
package app.devicesync;

import us.peldarel.comfortcontrols.R;

public class IconSet {

	/**
	 * Each array keeps the same order (auto, cool, heat, fan, dry, humid), so one index picks the
	 * same mode in any variant.
	 */
	public int[] autoJpIcons = {R.drawable.icon_auto_jp, R.drawable.icon_cool_jp, R.drawable.icon_heat_jp,
			R.drawable.icon_fan_jp, R.drawable.icon_dry_jp, R.drawable.icon_humid_jp};
	public int[] autoEuIcons = {R.drawable.icon_auto_eu, R.drawable.icon_cool_eu, R.drawable.icon_heat_eu,
			R.drawable.icon_fan_eu, R.drawable.icon_dry_eu, R.drawable.icon_humid_eu};
	public int[] grayJpIcons = {R.drawable.icon_auto_gray_jp, R.drawable.icon_cool_gray_jp, R.drawable.icon_heat_gray_jp,
			R.drawable.icon_fan_gray_jp, R.drawable.icon_dry_gray_jp, R.drawable.icon_humid_gray_jp};
	public int[] grayEuIcons = {R.drawable.icon_auto_gray_eu, R.drawable.icon_cool_gray_eu, R.drawable.icon_heat_gray_eu,
			R.drawable.icon_fan_gray_eu, R.drawable.icon_dry_gray_eu, R.drawable.icon_humid_gray_eu};
}
