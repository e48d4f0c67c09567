/*
 * Base request message: a request kind plus a string parameter map. Subclasses each set a fixed
 * kind and start with an empty map. Callers add parameters with putParams or take over another
 * message's kind and parameters with merge.
 */
package app.thermostat.codec;

import java.util.HashMap;
import java.util.Map;

import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestKind;

public class DkSetting implements Message2 {
    public ApiRequestKind type;
    public HashMap<String, String> params;

    public DkSetting() {
        this.params = new HashMap<String, String>();
    }

    /**
     * Copies every entry in, overwriting any existing value under the same key.
     */
    @Override
    public void putParams(HashMap<String, String> params) {
        for (Map.Entry<String, String> item : params.entrySet()) {
            this.params.put(item.getKey(), item.getValue());
        }
    }

    /**
     * Takes the other message's kind and lays its entries over this one's. Keys found only here
     * are kept.
     */
    @Override
    public void merge(Message2 msg) {
        this.type = msg.getType();

        for (Map.Entry<String, String> item : msg.getMap().entrySet()) {
            this.params.put(item.getKey(), item.getValue());
        }
    }

    @Override
    public ApiRequestKind getType() { return this.type; }

    @Override
    public HashMap<String, String> getMap() { return this.params; }

    /**
     * Replaces the map reference itself. Later changes to either map affect the other.
     */
    @Override
    public void setMap(HashMap<String, String> map) { this.params = map; }

}
