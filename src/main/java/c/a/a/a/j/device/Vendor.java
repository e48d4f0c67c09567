/*
 * Maps vendor text exactly and case-sensitively: "peldarel" and "echonet" give their constants,
 * and anything else gives Unknown. toString reverses this, and "Unknown" parses back to Unknown.
 */
package c.a.a.a.j.device;

public enum Vendor {
    Unknown,
    Peldarel,
    Echonet;

    public static Vendor fromString(String label){
        // A null label throws NullPointerException, because switching on a null String does.
        switch (label) {
            case "peldarel":
                return Peldarel;
            case "echonet":
                return Echonet;
            default:
                return Unknown;
        }
    }


    @Override
    public String toString() {
        switch (this) {
            case Peldarel :
                return "peldarel";
            case Echonet :
                return "echonet";
            default :
                return "Unknown";
        }
    }
}
