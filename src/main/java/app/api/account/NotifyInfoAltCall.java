package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.NotifyInfoAltRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a notify-info reply into its request and always delivers it through onFailure.
 */
public class NotifyInfoAltCall extends ApiRequest {
    public ApiClient session;
    public NotifyInfoAltRequest request = new NotifyInfoAltRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // The parsed reply fills the reused request instance, which is then attached as the
        // response data.
        this.request.putParams(params);
        res.data = this.request;
        settings.onFailure(this.session, res);
    }
}
