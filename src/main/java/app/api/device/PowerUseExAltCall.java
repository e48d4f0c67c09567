package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.PowerUseExAltRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a PowerUseExAltRequest reply and always reports it through onResponse, whatever result
 * code buildParams derives.
 */
public class PowerUseExAltCall extends ApiRequest {
    public ApiClient session;
    public PowerUseExAltRequest request = new PowerUseExAltRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // The reply values are loaded into the request object held in this field, so the same
        // instance is reported on every call.
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
