package camera.settings.parser;

/**
 * A fan speed with its code. Absolute stands for the whole range 1 to 100, not only the value 100.
 */
public enum FanSpeed {
	Unknown(-99),

	// x, none
	None(-9),

	// 0, off
	Off(0),

	// 1-100, absolute
	Absolute(100),

	// 109, auto low
	Auto_Low(109),

	// 110, auto
	Auto(110),

	// 111, auto high
	Auto_High(111),

	 // 120, continuous
	Continuous(120);

	/* ******************************************************
	 * Public Class methods and functions
	 * ****************************************************** */

	///--- fromCode()
	public static FanSpeed fromCode(int code) {
		// Any code from 1 to 100 gives Absolute, so 55 maps to Absolute. Other codes need an exact
		// match, and a code with no match falls back to Off.
		FanSpeed	value = Off;

		if ((1 <= code) && (Absolute.getCode() >= code)) {
			value = Absolute;
		} else {
			for(FanSpeed s: FanSpeed.values()) {
				if(s.getCode() == code) {
					value = s;
					break;
				}
			}
		}

		return value;
	}

	/* ******************************************************
	 * Public methods and functions
	 * ****************************************************** */

	///--- getCode()
	public int getCode() {
		return this.code;
	}

	/* ******************************************************
	 * Private functions and variables
	 * ****************************************************** */
	///--- Construction
	 FanSpeed(int code) {
		 this.code = code;
	 }


	///--- Fields
	public int code;


}
