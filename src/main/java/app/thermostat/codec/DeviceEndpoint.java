/*
 * Wraps a device's string parameter map and reads its "id" and "port" entries.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class DeviceEndpoint {
    public HashMap<String, String> params;

    /**
     * Keeps the given map itself, so entries later added through DeviceNode show up in it.
     */
    public DeviceEndpoint(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * Returns null when no "id" entry exists.
     */
    public String getId() {
        return this.params.get("id");
    }

    public String getPort() {
        return this.params.get("port");
    }
}
