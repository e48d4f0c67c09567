package camera.settings.parser;

import kotlin.jvm.internal.DefaultConstructorMarker;

// Wind level enumeration
public enum WindLevel {
	/**
	 * ModeSetting.getWindLevel matches these exactly against upDownDirection. Codes 7 to 10 and 12
	 * to 19 give Unknown.
	 */
	Unknown(-99),		// mapping
	None(-9),			// mapping
	Absolute(11),		// mapping
	Off(0),				// mapping
	Level1(1),		// mapping
	Level2(2),		// mapping
	Level3(3),		// mapping
	Level4(4),		// mapping
	Level5(5),		// mapping
	Level6(6),		// mapping
	Natural(21),	// mapping
	Circulating(22),	// mapping
	Auto(23),			// mapping
	Swing(20);			// mapping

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
	WindLevel(int code) {
		this.code = code;
	}


	///--- Fields
	public final int code;
}
