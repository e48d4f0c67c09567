package camera.settings.parser;

/**
 * Target type codes. These are not ordered: Relative is -2 and Absolute is 500.
 */
public enum TargetType {
	Unknown(-99),

	// x, none
	None(-9),

	// 500, absolute
	Absolute(500),

	 // -2, relative
	Relative(-2);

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
	 TargetType(int code) {
		 this.code = code;
	 }


	///--- Fields
	public int code;


}
