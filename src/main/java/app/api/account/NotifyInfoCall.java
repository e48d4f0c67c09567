package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.NotifyInfoRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Notify-info reply handler; withExtras decides the data source and which listener method fires.
 */
public class NotifyInfoCall extends ApiRequest {
    public NotifyInfoRequest request = new NotifyInfoRequest();
    public ApiClient session;
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // When set, the request is filled from extraParams instead of the reply and handed to
        // onFailure.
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
