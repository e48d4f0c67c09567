package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.PowerTargetRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reply handler for a power-target call; withExtras picks the data source and the listener method.
 */
public class PowerTargetCall extends ApiRequest {
    public PowerTargetRequest request = new PowerTargetRequest();
    public ApiClient session;
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // When set, the request is filled from extraParams instead of the reply, and onFailure
        // receives the result.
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
