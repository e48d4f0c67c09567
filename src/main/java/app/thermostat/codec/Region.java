/*
 * Names the service regions a device can belong to and maps region codes onto them.
 */
package app.thermostat.codec;

public enum Region {
    Unknown,
    jp,
    cn,
    eu,
    us,
    th;
    /**
     * Matching ignores case, so "US" gives us; every other code falls back to jp, so Unknown is
     * never returned, and a null code throws.
     */
    public static Region fromCode(String code) {
        switch (code.toLowerCase()) {
            case "cn":
                return cn;
            case "eu":
                return eu;
            case "th":
                return th;
            case "us":
                return us;
            default:
                return jp;
        }
    }
}
