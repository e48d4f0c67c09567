package c.a.a.a.j.device;

import app.remote.dispatch.ApiClient;

import java.util.HashMap;

/**
 * Subclasses must supply getLabel. Only getParams has a null default.
 */
public abstract class Packet implements ApiClient{
    @Override
    public HashMap<String, String> getParams() {
        return null;
    }
    @Override
    public abstract String getLabel();
}
