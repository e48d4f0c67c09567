/*
 * Handles a notification-setting reply. The parsed reply always yields the Response2 result
 * fields. withExtras decides whether the NotificationSetting comes from extraParams and goes to
 * handleRefresh, or comes from the reply and goes to handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.NotificationSetting;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Notification-setting reply handler; withExtras chooses between the reply and extraParams, and
 * between onResponse and onFailure.
 */
public class PushNoticeRequest extends ApiRequest {
    public NotificationSetting request = new NotificationSetting();
    public ApiClient session;
    /**
     * False by default, which sends every reply down the handleUpdate path until a caller sets it.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The reply sets only the result code here; the request is filled from extraParams and
        // delivered to onFailure.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // Without this return, the reply would overwrite the extraParams values in request and
            // the listener would get a second callback.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
