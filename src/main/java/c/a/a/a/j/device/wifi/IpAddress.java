/*
 * Holds address text and checks that it is four dot-separated numbers from 0 to 255.
 */
package c.a.a.a.j.device.wifi;

public class IpAddress {
    public String address;

    public IpAddress() {
        address = "";
    }

    public boolean isValid() {
        // if not appropriate format, return false
        String delimiter = "\\.";
        String[] addressParts = address.split(delimiter);

        // An empty address splits into one part and fails here; "1.2.3" gives three parts and
        // fails too.
        if (addressParts.length != 4) return false;
        for (int i = 0; i < 4; ++i) {
            try {
                int v = Integer.parseInt(addressParts[i]);
                if (v < 0 || 255 < v) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return true;

    }
}
