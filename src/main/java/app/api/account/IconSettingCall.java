package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.IconSettingRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Icon-setting reply handler; the request data comes from extraParams, and only the result code
 * comes from the reply.
 */
public class IconSettingCall extends ApiRequest {
    public IconSettingRequest request = new IconSettingRequest();
    public ApiClient session;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        this.request.putParams(this.extraParams);
        res.data = this.request;
        // Results are always delivered through onFailure.
        settings.onFailure(this.session, res);
    }
}
