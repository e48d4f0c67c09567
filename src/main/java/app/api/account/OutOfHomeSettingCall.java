package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.OutOfHomeSetting;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Out-of-home-setting reply handler; AddAccountListener clears withExtras before sending, so that
 * flow takes the onResponse path.
 */
public class OutOfHomeSettingCall extends ApiRequest {
    public OutOfHomeSetting request = new OutOfHomeSetting();
    public ApiClient session;
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // Only when withExtras is set is the request filled from extraParams, with the result
        // passed to onFailure.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.data = this.request;
            settings.onFailure(this.session, res);
            return;
        }
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
