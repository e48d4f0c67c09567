/*
 * Basic Message2 holding a kind and a string map, starting as Unknown and empty.
 */
package c.a.a.a.j.device;

import app.remote.dispatch.Message2;

import java.util.HashMap;
import java.util.Map;

public class ApiRequestBody implements Message2 {
    public ApiRequestKind type = ApiRequestKind.Unknown;
    public HashMap<String, String> map = new HashMap<>();

    /**
     * Keeps the given map itself, so later changes to it show here.
     */
    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    @Override
    public void merge(Message2 other) {
        // A null argument changes nothing. Otherwise this takes the other's kind, even Unknown,
        // and copies its entries over, replacing equal keys and keeping the rest.
        if (other == null) return;
        type = other.getType();

        for (Map.Entry<String, String> e : other.getMap().entrySet())
            map.put(e.getKey(), e.getValue());
    }

    public ApiRequestKind getType() {
        return type;
    }

    public HashMap<String, String> getMap() {
        return map;
    }
}
