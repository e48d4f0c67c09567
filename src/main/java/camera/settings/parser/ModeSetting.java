/*
 * Plain holder for one operation setting: power, mode, temperature, humidity, direction and rate,
 * plus separate vertical and horizontal direction codes. The text getters give decimal strings for
 * request maps, and two lookups turn the direction codes into enums.
 */
package camera.settings.parser;

/* ******************************************************
 *  Air-conditioner setting by devices
 *
 * ****************************************************** */
public class ModeSetting {
	public boolean enabled;
	public int mode, temperature, humidity, direction, rate, upDownDirection, leftRightDirection;

	/**
	 * Reads leftRightDirection: 1 to 6 give Absolute, otherwise an exact code match, else Unknown;
	 * so 4 gives Absolute, 10 gives Swing and 7 gives Unknown.
	 */
	public UpDownDirection getVerticalWind() {
		UpDownDirection result = UpDownDirection.Unknown;
		if ((1 <= this.leftRightDirection) &&
			(6 >= this.leftRightDirection)) {
			result = UpDownDirection.Absolute;
		}else {
			for (UpDownDirection level: UpDownDirection.values()) {
				if (level.code == this.leftRightDirection) {
					result = level;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Reads upDownDirection and needs an exact code match, so 21 gives Natural and 7 gives
	 * Unknown.
	 */
	public WindLevel getWindLevel() {
		WindLevel result = WindLevel.Unknown;
		int code = this.upDownDirection;

		for (WindLevel level : WindLevel.values()) {
			if (level.code == code) {
				result = level;
				break;
			}
		}
		return result;
	}

	public String getModeText() {
		return String.valueOf(this.mode);
	}

	public String getTemperatureText() {
		return String.valueOf(this.temperature);
	}

	public String getHumidityText() {
		return String.valueOf(this.humidity);
	}

	public String getDirectionText() {
		return String.valueOf(this.direction);
	}

	public String getRateText() {
		return String.valueOf(this.rate);
	}

	/**
	 * The setting is kept in these fields as it is, so applying and saving change nothing.
	 */
	public void apply() {
	}

	public void save() {
	}

}
