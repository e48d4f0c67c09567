package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.LedSetting;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * LED-setting reply handler. The reply only yields the result code; the request data always comes
 * from extraParams.
 */
public class LedSettingCall extends ApiRequest {
    public LedSetting request = new LedSetting();
    public ApiClient session;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        this.request.putParams(this.extraParams);
        res.data = this.request;
        // Every result goes to onFailure here, including OK replies.
        settings.onFailure(this.session, res);
    }
}
