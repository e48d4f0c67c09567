package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.PowerUseExRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a PowerUseExRequest reply and always reports it through onResponse, regardless of the
 * result code.
 */
public class PowerUseExExtraCall extends ApiRequest {
    public ApiClient session;
    public PowerUseExRequest request = new PowerUseExRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // The reply values are loaded into the reused request instance, which is passed on as the
        // response data.
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
