package camera.settings.parser;

/**
 * An operation mode together with its numeric code. Unknown uses -99, outside the 0 to 7 range.
 */
public enum OperationMode {
	Unknown(-99),

	//  0, auto
	Auto(0),

	//  1, cool
	Cool(1),

	//  2, heat
	Heat(2),

	//  3, fan
	Fan(3),

	//  4, dry
	Dry(4),

	//  5, humidity
	Humidity(5),

	//  6, laundry
	Laundry(6),

	//  7, guard high temperature
	GuardHighTemperature(7);

	/* ******************************************************
	 * Public Class methods and functions
	 * ****************************************************** */

	///--- fromCode()
	public static OperationMode fromCode(int code) {
		// Only -99 returns Unknown. Any other code that is not listed falls back to Auto.
		OperationMode value = Auto;

		for (OperationMode operationMode: OperationMode.values()) {
			if (operationMode.code == code) {
				value = operationMode;
				break;
			}
		}

		return value;
	}

	/* ******************************************************
	 * Private functions and variables
	 * ****************************************************** */
	///--- Construction
	OperationMode(int code) {
		this.code = code;
	}


	///--- Fields
	public int code;	///< mapping
}
