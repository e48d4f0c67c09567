/*
 * Wraps one text value, starting empty; IpSettings uses it for the netmask.
 */
package c.a.a.a.j.device.wifi;

public class Address {
    public String value = "";
    public Address() {}
}
