package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.PowerUnitRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reply handler for a power-unit call; withExtras switches between the parsed reply and the
 * caller's extraParams as the data source.
 */
public class PowerUnitCall extends ApiRequest {
    public PowerUnitRequest request = new PowerUnitRequest();
    public ApiClient session;
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // Reply contents only shape the result code here. Data comes from extraParams, and the
        // listener's onFailure receives it.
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
