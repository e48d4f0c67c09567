package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.PowerUsage;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a power-usage reply into the reused PowerUsage and always reports it with onResponse.
 */
public class PowerUsageCall extends ApiRequest {
    public ApiClient session;
    public PowerUsage request = new PowerUsage();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // The reply is copied into this request instance, which is the object handed to the
        // listener.
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
