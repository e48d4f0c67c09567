package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.PowerUseExRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a PowerUseExRequest reply into the field's instance and always reports it through
 * onResponse.
 */
public class PowerUseExCall extends ApiRequest {
    public ApiClient session;
    public PowerUseExRequest request = new PowerUseExRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // The same request object is reused, so a later reply overwrites the values loaded here.
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
