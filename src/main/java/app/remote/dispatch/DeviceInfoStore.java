package app.remote.dispatch;

import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Packet;
import c.a.a.a.j.device.ResultData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Two-level cache keyed by device label, then by request kind. The map is static, so every store
 * instance reads and writes the same entries.
 */
public class DeviceInfoStore {

    public static Map<String, Map<ApiRequestKind, Message2>> entries = new HashMap<String, Map<ApiRequestKind, Message2>>();

    public Message2 lastFound;

    /**
     * Throws NullPointerException when nothing is stored for the label. InfoBuilder relies on
     * catching that. The result is also kept in lastFound.
     */
    public Message2 lookup(ApiClient object, ApiRequestKind type) {
        String label = object.getLabel();
        lastFound = entries.get(label).get(type);
        return lastFound;
    }

    public Message2 lookupQueried(Packet object, ApiRequestKind type) {
        String label = object.getLabel();
        lastFound = entries.get(label).get(type);
        return lastFound;
    }

    /**
     * Messages of kind Unknown are dropped. A later message of a kind already stored is merged
     * into the stored object, so that first object stays the cached one.
     */
    public final synchronized void put(String uid, Message2 value) {
        ApiRequestKind type = value.getType();
        if (type == ApiRequestKind.Unknown) return;

        Map<ApiRequestKind, Message2> params = null;
        if (!entries.containsKey(uid)) {
            entries.put(uid, new HashMap<ApiRequestKind, Message2>());
            params = entries.get(uid);
        }
        else {
            params = entries.get(uid);
            if (params.containsKey(type)) {
                // an entry of this type already exists, so the new values are merged into it
                params.get(type).merge(value);
                return;
            }
        }
        params.put(type, value);
    }

    public void putQueried(Packet object, Message2 value) {
        // A Packet that is not a DeviceNode throws ClassCastException here.
        put(((DeviceNode) object).nodeId, value);
    }

    public void putInfo(ResultData object, Message2 value) {
        put(object.getLabel(), value);
    }

    /**
     * Empties the shared cache of every store, except each unit's basic, model, sensor and control
     * info: the schedule edit screens build the unit's settings from it (InfoBuilder) after the
     * schedule screen that opened them has cleared the cache.
     */
    public void clearDevices() {
        for (Map<ApiRequestKind, Message2> params : entries.values()) {
            params.keySet().retainAll(Arrays.asList(ApiRequestKind.DKBasicInfo, ApiRequestKind.DKModelInfo,
                    ApiRequestKind.DKSensorInfo, ApiRequestKind.DKControlInfo));
        }
    }

}
