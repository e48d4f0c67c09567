/*
 * Wraps one device node as a leaf task. It copies the node's info together with the given type,
 * tag and token record, and starts with an empty Unknown-kind request holder. It then derives a
 * node id from the device address, using the extended form only for devices flagged useNodeIdName.
 */
package app.thermostat.codec;

import c.a.a.a.j.device.DeviceTag;
import c.a.a.a.j.device.DeviceType;
import app.util.text.TextHelper;

public class DeviceTask extends DeviceLeaf {

    public DeviceTask(DeviceNode inDeviceNode, DeviceType inDeviceType, DeviceTag inDeviceTag, TokenInfo inKind) {
        this.deviceType = inDeviceType;
        this.subtype = inDeviceTag;
        this.deviceInfo = inDeviceNode.info;
        this.kind = inKind;
        this.holder = new UnknownAltRequest();
        DeviceInfo device = this.deviceInfo;
        String uuid = device.identity.address;
        // With the flag set, address "ab12", endpoint id 7 and port 80 give "dkdev_ab12_7_80";
        // without the flag the id is built from "dkdev", "_" and the address alone.
        this.nodeId = !device.useNodeIdName ? TextHelper.concat3("dkdev", "_", uuid) : "dkdev_" + uuid + "_" + device.endpoint.getId() + "_" + device.endpoint.getPort();
    }
}
