package app.remote.dispatch;

import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceInfo;

import java.util.HashMap;

/**
 * Copies the id, password and port values of a successful response into the
 * stored device parameters.
 */
public class CredentialSaver implements ResponseListener {
    public final DeviceInfo settings;

    public CredentialSaver(AppSession session, DeviceInfo settings2) {
        settings = settings2;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 res) {
        // Only OK responses update settings. Any other status leaves the stored parameters
        // untouched.
        if (res.result != ResultCode.OK) {
            return;
        }
        // Copy id/pw/port from the device response into the stored settings
        HashMap<String, String> values = res.info.getMap();
        // Keys missing from the response keep their previous stored values.
        if (values.containsKey("id")) {
            settings.endpoint.params.put("id", values.get("id"));
        }
        if (values.containsKey("pw")) {
            // The response key "pw" is stored under the parameter name "apw".
            settings.endpoint.params.put("apw", values.get("pw"));
        }
        if (values.containsKey("port")) {
            settings.endpoint.params.put("port", values.get("port"));
        }
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 res) {
    }
}
