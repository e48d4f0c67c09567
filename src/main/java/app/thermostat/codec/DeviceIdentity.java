/*
 * Holds a device's address, device type and subtype.
 */
package app.thermostat.codec;

import c.a.a.a.j.device.DeviceKind;
import c.a.a.a.j.device.DeviceTag;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.Vendor;

public class DeviceIdentity {
    public String address;

    public DeviceType deviceType;
    public DeviceTag subtype;

    /**
     * Sets the subtype to DeviceTag.None. Use the five-argument constructor to give a specific
     * subtype.
     */
    public DeviceIdentity(String address, DeviceKind nodeType, Vendor protoType, DeviceType devType) {
        this.address = address;

        this.deviceType = devType;
        this.subtype = DeviceTag.None;
    }

    public DeviceIdentity(String address, DeviceKind nodeType, Vendor protoType, DeviceType devType, DeviceTag subtype) {
        this.address = address;

        this.deviceType = devType;
        this.subtype = subtype;
    }
}
