/*
 * Holds a message's request kind and its key/value map; merge replaces both with what another
 * Message2 returns, while setMap changes only the map and leaves the kind as it is.
 */
package app.remote.dispatch;

import c.a.a.a.j.device.ApiRequestKind;

import java.util.HashMap;

/**
 * Stores a result type and a set of key/value response fields.
 */
public class ResultHolder implements Message2 {
    public ApiRequestKind resultType;
    public HashMap<String, String> values;

    @Override
    public void setMap(HashMap<String, String> values2) {
        values = values2;
    }

    @Override
    public void merge(Message2 src) {
        resultType = src.getType();
        values = src.getMap();
    }

    @Override
    public ApiRequestKind getType() {
        return resultType;
    }

    @Override
    public HashMap<String, String> getMap() {
        return values;
    }
}
