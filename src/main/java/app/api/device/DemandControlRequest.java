/*
 * Handles a demand-setting reply. The reply is always parsed and turned into a Response2.
 * withExtras decides the rest: either the DemandSettingRequest is loaded from extraParams and
 * handed to handleRefresh, or it is loaded from the reply and handed to handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.DemandSettingRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reply handler for a demand-setting call; withExtras decides which map fills the request and
 * which listener method is called.
 */
public class DemandControlRequest extends ApiRequest {
    public DemandSettingRequest request = new DemandSettingRequest();
    public ApiClient session;
    /**
     * Defaults to false, so the reply-driven handleUpdate path runs unless the caller turns it on
     * before the reply arrives.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // In this branch the parsed reply only feeds the result code in res. The request is filled
        // from extraParams alone, and onFailure is called.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // Returning here keeps the reply from being loaded over the extraParams values and
            // prevents a second callback through handleUpdate.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
