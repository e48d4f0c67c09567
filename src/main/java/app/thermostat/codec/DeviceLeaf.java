/*
 * Represents a single device below an adapter node as a request target. It supplies that device's
 * parameters, its descriptive attributes and its label. The parameters come from the device's
 * DeviceInfo endpoint, so deviceInfo and its endpoint must be set before getParams is called.
 */
package app.thermostat.codec;

import java.util.HashMap;
import java.util.Map;

import c.a.a.a.j.device.DeviceKind;
import c.a.a.a.j.device.DeviceTag;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.ResultData;
import c.a.a.a.j.device.Vendor;

public class DeviceLeaf extends ResultData {
    public DeviceInfo deviceInfo;
    public TokenInfo kind;

    public DeviceType deviceType;
    public DeviceTag subtype;

    public DkSetting holder;

    public String nodeId;

    /**
     * The label starts out empty until a node id is assigned.
     */
    public DeviceLeaf() {
        this.nodeId = "";
    }

    @Override
    public HashMap<String, String> getParams() {
        // Returns the endpoint's own map, not a copy.
        return this.deviceInfo.endpoint.params;
    }

    /**
     * Reports a fixed node type and protocol, plus this leaf's device type and subtype.
     */
    @Override
    public Map getAttributes() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("node_type", DeviceKind.Device.toString());
        properties.put("protocol_type", Vendor.Peldarel.toString());
        properties.put("device_type", this.deviceType.toString());

        // A missing subtype is stored back as None, so the field is no longer null after this
        // call.
        if (this.subtype == null) {
            this.subtype = DeviceTag.None;
        }

        properties.put("subtype", this.subtype.toString());
        return properties;
    }

    @Override
    public String getLabel() {
        return this.nodeId;
    }
}
