package c.a.a.a.j.device;

public enum DeviceType {
    Aircon,
    WaterHeater,
    FloorHeater,
    CommonAdapter,
    Others;

    public static DeviceType fromLabel(String label) {
        // Matching is exact and case-sensitive. A null label throws NullPointerException, because
        // switching on a null String does.
        switch (label) {
            case "aircon" :
                return Aircon;
            case "Water Heater" :
                return WaterHeater;
            case "Floor Heater" :
                return FloorHeater;
            // Three labels map to CommonAdapter, and toString gives "common_adp", so "UNKNOWN" or
            // "GPF" read back as "common_adp".
            case "common_adp" :
            case "UNKNOWN":
            case "GPF":
                return CommonAdapter;
            // Any unlisted text becomes Others, whose toString "Others" parses back to Others
            // through this same default.
            default :
                return DeviceType.Others;
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case Aircon :
                return "aircon";
            case WaterHeater :
                return "Water Heater";
            case FloorHeater :
                return "Floor Heater";
            case CommonAdapter:
                return "common_adp";
            case Others :
                return "Others";
            // Every constant has a case above, so this branch runs only if a constant is added
            // without one.
            default :
                return "Unknown";
        }
    }
}
