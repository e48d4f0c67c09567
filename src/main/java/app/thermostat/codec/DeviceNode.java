/*
 * Represents an adapter device found on the network as a request target that can hold child
 * devices. Its label is derived from the device's address, and from the endpoint id and port when
 * a fixed name is used. The matches method decides whether two scan results are the same device.
 * The setters write status flags into the shared DeviceInfo and credentials into the endpoint map,
 * so a DeviceLeaf reading the same map sees these changes.
 */
package app.thermostat.codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import c.a.a.a.j.device.DeviceKind;
import c.a.a.a.j.device.Packet;
import c.a.a.a.j.device.Vendor;
import app.util.text.TextHelper;

public class DeviceNode extends Packet {

    public DeviceInfo info;
    public Vendor protocol;
    public ArrayList<DeviceLeaf> children;

    public String nodeId;

    public DeviceNode(DeviceInfo info, Vendor protocolType) {
        this.children = new ArrayList<DeviceLeaf>();
        this.nodeId = "";

        // id
        this.info = info;
        String hash = info.identity.address;

        this.nodeId = info.useNodeIdName ? "dknd_" + hash + "_" + info.endpoint.getId() + "_" + info.endpoint.getPort() : TextHelper.concat3("dknd", "_", hash);

        // type
        this.protocol = protocolType;
    }

    @Override
    public Map getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Requests go to the device's address as the Host header.
        headers.put("Host", this.info.identity.address);
        return headers;
    }

    @Override
    public HashMap<String, String> getParams() {
        // Returns null when the device has no endpoint.
        if (this.info.endpoint != null) {
            return this.info.endpoint.params;
        }

        return null;
    }

    public boolean hasFixedName() {
        return this.info.useNodeIdName;
    }

    /**
     * Tries three tests in order: the same label, then the same address when this node's name is
     * not fixed, then the same non-empty endpoint id and port.
     */
    public boolean matches(Packet node) {
        // check exact match
        if (this.nodeId.equals(node.getLabel())) {
            return true;
        }

        // match by address if node id name is not fixed
        if (!this.info.useNodeIdName && this.info.identity.address.equals(((DeviceNode) node).info.identity.address)) {
            return true;
        }

        // otherwise, device id & port number must match
        String id = "";
        // A missing endpoint leaves id empty, so the id-and-port test is skipped.
        try {
            id = this.info.endpoint.getId();
        } catch (NullPointerException e) {

        }

        String port = "";
        try {
            port = this.info.endpoint.getPort();
        } catch (NullPointerException e) {

        }

        // A null id, port or params map throws here, and that case is treated as no match.
        try {
            if (!id.isEmpty() && !port.isEmpty()) {
                if (id.equals(node.getParams().get("id")) && port.equals(node.getParams().get("port"))) {
                    return true;
                }
            }
        } catch (NullPointerException e) {
            // no params (or mismatch)
        }

        return false;
    }

    /**
     * Sets the pending flag and gives every child leaf the same refresh token.
     */
    public void setStatus(boolean pending, String token) {
        this.info.pending = pending;

        for (DeviceLeaf leaf : this.children) {
            leaf.kind.refreshToken = token;
        }
    }

    /**
     * The saved flag is always updated. A null password keeps any stored "lpw" value.
     */
    public void setLocalPassword(boolean savePassword, String localPassword) {
        this.info.passwordSaved = savePassword;
        if (localPassword != null) {
            this.info.endpoint.params.put("lpw", localPassword);
        }
    }

    /**
     * Each null argument leaves the existing map entry unchanged. Only non-null values overwrite
     * "id", "port" or "apw".
     */
    public void setCredentials(boolean isConfigured, String deviceId, String devicePort, String restAuthToken) {
        this.info.configured = isConfigured;

        if (deviceId != null) {
            this.info.endpoint.params.put("id", deviceId);
        }

        if (devicePort != null) {
            this.info.endpoint.params.put("port", devicePort);
        }

        if (restAuthToken != null) {
            this.info.endpoint.params.put("apw", restAuthToken);
        }
    }

    @Override
    public Map getAttributes() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("node_type", DeviceKind.Adapter.toString());
        properties.put("protocol_type", this.protocol.toString());
        return properties;
    }


    @Override
    public String getLabel() {
        return this.nodeId;
    }
}
