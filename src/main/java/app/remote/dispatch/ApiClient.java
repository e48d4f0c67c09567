/*
 * Contract for request targets; DeviceInfoStore keys cached entries by getLabel.
 */
package app.remote.dispatch;

import java.util.HashMap;
import java.util.Map;

public interface ApiClient {
    Map getHeaders();
    HashMap<String, String> getParams();
    Map getAttributes();
    String getLabel();
}
