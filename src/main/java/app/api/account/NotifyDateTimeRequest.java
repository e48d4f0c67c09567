/*
 * Parses a notify-info reply once into a map, builds the Response2 result fields from it with
 * buildParams, loads the same map into the NotifyInfoAltRequest held in request, and passes both
 * to handleRefresh with session.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.NotifyInfoAltRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a notify-info reply into its request and always delivers it through onFailure.
 */
public class NotifyDateTimeRequest extends ApiRequest {
    public ApiClient session;
    public NotifyInfoAltRequest request = new NotifyInfoAltRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The parsed reply fills the reused request instance, which is then attached as the
        // response data.
        this.request.putParams(params);
        res.info = this.request;
        // session is passed on as given, so it must be set before the reply arrives.
        settings.handleRefresh(this.session, res);
    }
}
