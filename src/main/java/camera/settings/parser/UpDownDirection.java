package camera.settings.parser;

import kotlin.jvm.internal.DefaultConstructorMarker;

// Vertical wind direction enumeration
public enum UpDownDirection {
	/**
	 * ModeSetting.getVerticalWind matches these codes exactly, except that 1 to 6 all give
	 * Absolute.
	 */
	Unknown(-99),	// mapping
	None(-9),		// mapping
	Absolute(1),	// mapping
	Off(0),			// mapping
	Auto(11),		// mapping
	Swing(10);		// mapping

	/**
	 * Holds no state and is built with a null marker.
	 */
	public static final Companion COMPANION = new Companion(null);

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {}
	}

	/* ******************************************************
	 * Private functions and variables
	 * ****************************************************** */
	///--- Construction
	UpDownDirection(int code) {
		this.code = code;
	}


	///--- Fields
	public final int code;
}
