/*
 * Holds network name, key and security type, starting as empty text and Unknown.
 */
package c.a.a.a.j.device.wifi;

public class BasicConfig {
    public String ssid;
    public String key;
    public SecurityType security;

    public BasicConfig() {
        ssid = "";
        key = "";
        security = SecurityType.Unknown;
    }

    public void setSecurity(String s) {
        // Matches lowercase "wep", "mixed" and "none" exactly; any other text gives Unknown, and
        // null throws NullPointerException.
        switch (s) {
            default:
                security = SecurityType.Unknown;
                break;
            case "wep":
                security = SecurityType.WEP;
                break;
            case "mixed":
                security = SecurityType.Mixed;
                break;
            case "none":
                security = SecurityType.None;
                break;
        }
    }
}
