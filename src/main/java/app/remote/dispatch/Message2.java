package app.remote.dispatch;

import c.a.a.a.j.device.ApiRequestKind;

import java.util.HashMap;

/**
 * Typed key-value message. merge folds another message's entries into this one.
 */
public interface Message2 {
    void merge(Message2 other);
    ApiRequestKind getType();
    HashMap<String, String> getMap();
    void setMap(HashMap<String, String> map);

    /**
     * Adds the given entries to the map, keeping the keys it does not name.
     */
    default void putParams(HashMap<String, String> params) {
        getMap().putAll(params);
    }
}
