/*
 * Holds one remembered network: its name, whether it is secured, and a radio number.
 */
package c.a.a.a.j.device.wifi;

public class SavedNetwork {
    public String ssid;
    public boolean secured;
    public int radio;

    public SavedNetwork(String id, boolean sec, int r) {
        ssid = id;
        secured = sec;
        radio = r;
    }
}
