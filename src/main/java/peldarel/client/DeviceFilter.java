/*
 * Decides whether a device node is accepted. Only nodes in the us region whose type is Aircon or
 * CommonAdapter qualify, and even those are rejected when their chipset is one of four listed
 * vendors.
 */
package peldarel.client;

import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.Region;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.Packet;

public class DeviceFilter {
    /**
     * The region argument is ignored; acceptance reads each node's own region instead.
     */
    public DeviceFilter(Region platform) {
    }

    public boolean isAcceptedForRegion(Packet packet) {
        // A packet that is not a DeviceNode raises ClassCastException here.
        DeviceNode deviceNode = (DeviceNode) packet;
        boolean inUnitedStatesRegion = deviceNode.info.region == Region.us;
        DeviceType deviceType = deviceNode.info.identity.deviceType;
        boolean supportedType = true;
        if (deviceType != DeviceType.Aircon && deviceType != DeviceType.CommonAdapter) {
            supportedType = false;
        }
        boolean inUs = inUnitedStatesRegion & supportedType;
        ChipVendor chip = deviceNode.info.chipset;
        // A us Aircon on a GainSpan chip is rejected, while the same node on a chip outside the
        // four listed vendors is accepted.
        return (chip == ChipVendor.GainSpan || chip == ChipVendor.STMicroWired || chip == ChipVendor.MarvellWireless || chip == ChipVendor.Others) ? false : inUs;
    }
}
