package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.aircon.remote.sdk.api.codec.OneTimeKeyInfo;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a one-time-key reply into a new OneTimeKeyInfo for each call and reports it through
 * onResponse.
 */
public class CreateOneTimeKeyCall extends ApiRequest {
    public ApiClient session;

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        OneTimeKeyInfo request = new OneTimeKeyInfo();
        request.putParams(params);
        res.data = request;
        settings.onResponse(this.session, res);
    }
}
