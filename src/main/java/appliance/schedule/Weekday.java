/*
 * Weekdays with an Unknown fallback. fromShortName maps "su" to "sa" to days, gives Unknown for
 * any other text including "Su", and a null name throws NullPointerException from the switch.
 */
package appliance.schedule;

public enum Weekday {
	Unknown,
	Sun,
	Mon,
	Tue,
	Wed,
	Thu,
	Fri,
	Sat;

	public static Weekday fromShortName(String name) {
		// abbreviations should be in lower case
		Weekday result = Weekday.Unknown;
		switch(name) {
			case "su":
				result = Weekday.Sun;
				break;
			case "mo":
				result = Weekday.Mon;
				break;
			case "tu":
				result = Weekday.Tue;
				break;
			case "we":
				result = Weekday.Wed;
				break;
			case "th":
				result = Weekday.Thu;
				break;
			case "fr":
				result = Weekday.Fri;
				break;
			case "sa":
				result = Weekday.Sat;
				break;
			default:
				break;
		}

		return result;
	}
}
