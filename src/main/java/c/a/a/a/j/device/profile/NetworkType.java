/*
 * Numbers the network types.
 */
package c.a.a.a.j.device.profile;

public enum NetworkType {
    None(0),
    Type1(1);

    public int value;

    NetworkType(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Value 1 gives "1"; any other value, and so None, gives "0".
        switch (value) {
            default: return "0";
            case 1: return "1";
        }
    }
}
