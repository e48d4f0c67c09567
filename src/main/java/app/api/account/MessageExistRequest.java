/*
 * Parses an unread-notification reply into a Response2 for the result fields and into the
 * NotificationUnreadRequest held in request, then passes both with session to handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.NotificationUnreadRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses an unread-notification reply and always passes it to onResponse.
 */
public class MessageExistRequest extends ApiRequest {
    public ApiClient session;
    /**
     * Created once per handler, so every reply is reported through this same
     * NotificationUnreadRequest.
     */
    public NotificationUnreadRequest request = new NotificationUnreadRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The parsed keys fill this reused request object, which is then set as the response data.
        this.request.putParams(params);
        res.info = this.request;
        // No check of the result code comes first, so error replies also reach handleUpdate.
        settings.handleUpdate(this.session, res);
    }
}
