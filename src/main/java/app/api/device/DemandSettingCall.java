package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.DemandSettingRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reply handler for a demand-setting call; withExtras decides which map fills the request and
 * which listener method is called.
 */
public class DemandSettingCall extends ApiRequest {
    public DemandSettingRequest request = new DemandSettingRequest();
    public ApiClient session;
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // In this branch the parsed reply only feeds the result code in res. The request is filled
        // from extraParams alone, and onFailure is called.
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
