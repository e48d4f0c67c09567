package app.remote.dispatch;

import c.a.a.a.j.device.ApiRequestKind;

import java.util.HashMap;

/**
 * Stores a result type and a set of key/value response fields.
 */
public class ResultHolder implements PropertyMessage {
    public ApiRequestKind resultType;
    public HashMap<String, String> values;

    @Override
    public void setValues(HashMap<String, String> values2) {
        // Stores the map reference as given, without copying it.
        values = values2;
    }

    /**
     * After this call, this holder and src share the same values map.
     */
    @Override
    public void copyFrom(PropertyMessage src) {
        resultType = src.getResultType();
        values = src.getValues();
    }

    @Override
    public ApiRequestKind getResultType() {
        return resultType;
    }

    @Override
    public HashMap<String, String> getValues() {
        return values;
    }
}
