/*
 * Maps four security constants to lowercase labels through an overridden toString.
 */
package c.a.a.a.j.device.wifi;

/**
 * Security of a wireless network. toString gives the labels BasicConfig.setSecurity reads, so
 * known types round-trip; Unknown gives an empty string.
 */
public enum SecurityType {
    Unknown,
    WEP,
    Mixed,
    None;

    @Override
    public String toString() {
        switch (this) {
            case WEP :
                return "wep";
            case Mixed :
                return "mixed";
            case None :
                return "none";
            // Unknown falls through to here, as would any constant added later without its own
            // case.
            default :
                return "";
        }
    }
}
