/*
 * Handles a notify-info reply. The reply is always parsed and turned into a Response2. withExtras
 * then chooses between two paths: load the NotifyInfoRequest from extraParams and call
 * handleRefresh, or load it from the reply and call handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.NotifyInfoRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Notify-info reply handler; withExtras decides the data source and which listener method fires.
 */
public class NotifySettingRequest extends ApiRequest {
    public NotifyInfoRequest request = new NotifyInfoRequest();
    public ApiClient session;
    /**
     * Defaults to false, so unless the caller sets it the reply-driven handleUpdate path runs.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // When set, the request is filled from extraParams instead of the reply and handed to
        // onFailure.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // The return stops the reply map from being loaded over the extraParams values and
            // stops a second callback through handleUpdate.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
