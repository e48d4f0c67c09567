package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.NotificationUnreadRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses an unread-notification reply and always passes it to onResponse.
 */
public class NotificationUnreadCall extends ApiRequest {
    public ApiClient session;
    public NotificationUnreadRequest request = new NotificationUnreadRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        // The parsed keys fill this reused request object, which is then set as the response data.
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
