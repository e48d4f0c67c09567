package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.NameSettingRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Name-setting reply handler; the request data comes from extraParams, and the reply sets only the
 * result code.
 */
public class NameSettingCall extends ApiRequest {
    public NameSettingRequest request = new NameSettingRequest();
    public ApiClient session;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        this.request.putParams(this.extraParams);
        res.data = this.request;
        // Every result is delivered through onFailure, including OK ones.
        settings.onFailure(this.session, res);
    }
}
