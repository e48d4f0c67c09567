/*
 * Represents a remote server as a request target. Its label key is built from the host name and
 * the region, and the host name is sent as the Host header. Its attributes report a server node
 * type together with the protocol.
 */
package app.thermostat.codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import c.a.a.a.j.device.DeviceKind;
import c.a.a.a.j.device.Packet;
import c.a.a.a.j.device.Vendor;

public class ServerEndpoint extends Packet {

    public ServerAddress host;
    public Vendor protocolType;

    public String key;

    public ServerEndpoint(ServerAddress address, Vendor type) {
        this.key = "";

        this.host = address;
        // A null address throws here, before the key is built.
        Objects.requireNonNull(this.host);
        // Host "srv" with region text "R" gives "dksvsrvRp". A null host adds the text "null" to
        // the key.
        this.key = "dks" + "v" + this.host.host + this.host.region.toString() + "p";
        this.protocolType = type;
    }

    @Override
    public Map getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Host", this.host.host);
        return headers;
    }

    @Override
    public Map getAttributes() {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("node_type", DeviceKind.Server.toString());
        properties.put("protocol_type", this.protocolType.toString());
        return properties;
    }

    @Override
    public String getLabel() {
        return this.key;
    }
}
