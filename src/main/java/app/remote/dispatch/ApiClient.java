package app.remote.dispatch;

import java.util.Map;

/**
 * getLabel supplies the key that DeviceInfoStore caches under.
 */
public interface ApiClient {
    Map getBasicMap();
    Map getModelMap();
    Map getSensorMap();
    String getLabel();
}
