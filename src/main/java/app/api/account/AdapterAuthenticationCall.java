package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.AdapterAuthentication;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses an adapter-authentication reply; the result is delivered through onFailure even when its
 * code is OK.
 */
public class AdapterAuthenticationCall extends ApiRequest {
    public AdapterAuthentication request = new AdapterAuthentication();
    public ApiClient session;

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // The reply values go into the request object that listeners receive as data.
        this.request.putParams(params);
        res.data = this.request;
        settings.onFailure(this.session, res);
    }
}
