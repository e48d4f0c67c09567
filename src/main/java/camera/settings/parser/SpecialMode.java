package camera.settings.parser;

/**
 * Special mode codes. Unknown (-99) and None (-9) lie outside the 0 to 13 range. No lookup by code
 * is defined here, so callers compare the code field directly.
 */
public enum SpecialMode {
	Unknown(-99),

	// x, none
	None(-9),

	// 0, off
	Off(0),

	// 1, careful clean
	HouseKeep(1),

	// 2, powerful mode
	Powerful(2),

	// 3, morning heating
	NextMorningHeat(3),

	// 4, hot air
	HotWind(4),

	// 5, quick heating
	FastHeat(5),

	// 6, pleasant sleep
	PleasantSleep(6),

	// 7, beautiful skin
	BeautifulSkin(7),

	 // 8, high temp
	HighTempPrev(8),

	// 9, monitoring cooling
	Monitoring(9),

	// 10, high temp prevention operation
	HighTempPrevOperation(10),

	// 11, high temp prevention notify
	HighTempPrevNotify(11),


	// 12, econo
	Econo(12),

	// 13, streamer
	Streamer(13);

	/* ******************************************************
	 * Private functions and variables
	 * ****************************************************** */
	///--- Construction
	 SpecialMode(int code) {
		 this.code = code;
    }

	///--- Fields
	public int code;

}
