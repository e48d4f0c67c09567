/*
 * Handles a program-setting reply. Every reply becomes a map and a Response2. withExtras then
 * chooses between extraParams with handleRefresh and the reply map with handleUpdate to fill the
 * ProgramSettingRequest and deliver it.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.ProgramSettingRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reply handler for a program-setting call; withExtras selects the data source and which listener
 * method is called.
 */
public class ProgramRequest extends ApiRequest {
    public ProgramSettingRequest request = new ProgramSettingRequest();
    public ApiClient session;
    /**
     * Defaults to false; a caller that sets it must also fill extraParams, or putParams receives
     * an empty map.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The request is filled from extraParams rather than the reply, and the result is passed
        // to onFailure. The parsed reply still sets the result code.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // The return ends the call after one callback, so the reply map below never replaces
            // the extraParams values.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
