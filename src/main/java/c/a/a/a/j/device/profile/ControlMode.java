/*
 * Links each control mode to a numeric code and looks a mode up by that code.
 */
package c.a.a.a.j.device.profile;

public enum ControlMode {
    Manual(0),
    Schedule(1),
    Auto(2);

    public int value;

    ControlMode(int v) { value = v; }

    /**
     * Searches the constants in order; a value matching none of 0, 1 or 2 falls back to Manual.
     */
    public static ControlMode fromValue(int value) {
        for (ControlMode m : values()) {
            if (m.value == value) {
                return m;
            }
        }
        return ControlMode.Manual;
    }

    /**
     * The code as decimal text, so Auto gives "2".
     */
    public String valueString() {
        return String.valueOf(value);
    }
}
