package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.TimerSetting;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Timer-setting reply handler; it has no extraParams map, so both branches load the parsed reply.
 */
public class TimerSettingCall extends ApiRequest {
    public ApiClient session;
    public TimerSetting request = new TimerSetting();
    public boolean withExtras = false;

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // With withExtras set, the data is the same as in the other branch, but it is delivered
        // through onFailure.
        if (this.withExtras) {
            this.request.putParams(params);
            res.data = this.request;
            settings.onFailure(this.session, res);
            return;
        }
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
