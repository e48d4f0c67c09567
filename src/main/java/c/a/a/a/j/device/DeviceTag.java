/*
 * Maps subtype text: null gives None, exactly "qa" gives Qa, and anything else gives Unknown.
 * toString returns "qa" for Qa and an empty string otherwise, so None and Unknown do not survive a
 * round trip.
 */
package c.a.a.a.j.device;

public enum DeviceTag {
    Unknown,
    None,
    Qa;

    public static DeviceTag fromString(String label) {
        if (label == null) return None;
        switch (label) {
            case "qa" :
                return Qa;
            default :
                return Unknown;
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case Qa :
                return "qa";
            default :
                return "";
        }
    }
}
