/*
 * Groups the IP fields of a network setup; automatic addressing starts off and each address starts
 * as empty text.
 */
package c.a.a.a.j.device.wifi;

public class IpSettings {
    public boolean auto;
    public IpAddress ipAddress;
    public IpAddress gateway;
    public Address netmask;
    public IpAddress dns1;
    public IpAddress dns2;

    public IpSettings() {
        auto = false;
        ipAddress = new IpAddress();
        gateway = new IpAddress();
        netmask = new Address();
        dns1 = new IpAddress();
        dns2 = new IpAddress();
    }

    public void setAuto(String s) {
        // Only exactly "1" turns automatic addressing on; "0", "" or "true" turn it off, and null
        // throws.
        auto = s.equals("1");
    }
}
