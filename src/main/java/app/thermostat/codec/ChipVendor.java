/*
 * Maps a chipset code string from a device onto a chip vendor constant.
 */
package app.thermostat.codec;

public enum ChipVendor {
    GainSpan,
    STMicroWired,
    STMicroWirelss,
    MarvellWireless,
    Generation4,
    Others,
    ;

    /**
     * Maps "0" to "4" onto the five named vendors, for example "3" to MarvellWireless. Any other
     * string gives Others. A null code throws NullPointerException because of the string switch.
     */
    public static ChipVendor fromCode(String code) {
        switch (code) {
            default:
                return ChipVendor.Others;

            case "3":
                return ChipVendor.MarvellWireless;

            case "2":
                return ChipVendor.STMicroWirelss;

            case "1":
                return ChipVendor.STMicroWired;

            case "0":
                return ChipVendor.GainSpan;

            case "4":
                return ChipVendor.Generation4;
        }
    }
}
