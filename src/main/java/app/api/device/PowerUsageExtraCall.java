package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.PowerUsage;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a power-usage reply into a reused PowerUsage and always hands it to onResponse.
 */
public class PowerUsageExtraCall extends ApiRequest {
    public ApiClient session;
    public PowerUsage request = new PowerUsage();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // All parsed keys go into request, which becomes the response data.
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
