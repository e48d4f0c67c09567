/*
 * Parses a query-style reply once and uses that map twice: TextHelper builds the Response2 status
 * from it, the NotificationList field is filled from it, and the listener then receives the result
 * through handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.NotificationList;
import app.util.text.TextHelper;

import java.util.HashMap;

public class InfoHandler extends ApiRequest {
    public ApiClient connection;
    public NotificationList response = new NotificationList();

    @Override // app.client.request.ApiRequest
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 apiResponse = TextHelper.buildParams(params);
        this.response.putParams(params);
        apiResponse.info = this.response;
        this.settings.handleUpdate(this.connection, apiResponse);
    }
}
