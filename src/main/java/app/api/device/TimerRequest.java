/*
 * Handles a timer-setting reply. In both branches the parsed reply fills a Response2 and the
 * TimerSetting in request. withExtras only decides whether handleRefresh or handleUpdate receives
 * them.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.TimerSetting;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Timer-setting reply handler; it has no extraParams map, so both branches load the parsed reply.
 */
public class TimerRequest extends ApiRequest {
    public ApiClient session;
    public TimerSetting request = new TimerSetting();
    /**
     * Defaults to false, giving handleUpdate; the caller sets it when the result should go to
     * handleRefresh.
     */
    public boolean withExtras = false;

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // With withExtras set, the data is the same as in the other branch, but it is delivered
        // through onFailure.
        if (this.withExtras) {
            this.request.putParams(params);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // Returning here stops the second branch from loading the same map again and calling
            // handleUpdate as well.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
