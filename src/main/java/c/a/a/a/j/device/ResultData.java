/*
 * Base ApiClient whose accessors all return null, getLabel included. DeviceInfoStore looks up
 * entries by label, so subclasses used with it need their own getLabel.
 */
package c.a.a.a.j.device;

import app.remote.dispatch.ApiClient;

import java.util.HashMap;
import java.util.Map;

public abstract class ResultData implements ApiClient {
    @Override
    public Map getHeaders() {
        return null;
    }
    @Override
    public HashMap<String, String> getParams() {
        return null;
    }
    @Override
    public Map getAttributes() {
        return null;
    }
    @Override
    public String getLabel() {
        return null;
    }
}
