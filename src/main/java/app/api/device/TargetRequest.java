/*
 * Handles a power-target reply. A Response2 is always built from the parsed reply. withExtras
 * decides whether the PowerTargetRequest is filled from extraParams and passed to handleRefresh,
 * or filled from the reply and passed to handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.PowerTargetRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reply handler for a power-target call; withExtras picks the data source and the listener method.
 */
public class TargetRequest extends ApiRequest {
    public PowerTargetRequest request = new PowerTargetRequest();
    public ApiClient session;
    /**
     * Defaults to false, so the reply fills request and handleUpdate is called unless the caller
     * sets it first.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // When set, the request is filled from extraParams instead of the reply, and onFailure
        // receives the result.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // The return ensures a single callback and keeps the reply map from overwriting the
            // extraParams values.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
