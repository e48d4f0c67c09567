package camera.settings.parser;

/**
 * Speed flag codes. Unknown is -99 and the others run from 9 to 11.
 */
public enum SpeedFlag {
	Unknown(-99),

	// 9, absolute
	Absolute(9),

	// 10, auto
	Auto(10),

	// 11, quiet
	Quiet(11);

	/* ******************************************************
	 * Private functions and variables
	 * ****************************************************** */
	///--- Construction
	SpeedFlag(int code) {
		this.code = code;
	}


	///--- Fields
	public int code;
}
