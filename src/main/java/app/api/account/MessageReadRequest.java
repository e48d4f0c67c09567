/*
 * Handles a notification-read reply. buildParams takes its result fields from the reply, while the
 * NotificationRead attached as info is loaded from params. The result then goes to handleRefresh
 * with connection.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.NotificationRead;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Always reports through onFailure, with the params set by the caller in the NotificationRead
 * rather than the reply fields.
 */
public class MessageReadRequest extends ApiRequest {
    public ApiClient connection;
    public NotificationRead response = new NotificationRead();
    /**
     * Holds the values sent with the request and must be filled before onResult runs; if it is
     * left empty, putParams is simply given an empty map.
     */
    public HashMap<String, String> params = new HashMap<>();

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        // Only the result fields of the Response2 come from the parsed reply.
        Response2 apiResponse = TextHelper.buildParams(parseQuery(data));
        // The setting reports the values that were sent, not the parsed reply
        this.response.putParams(this.params);
        apiResponse.info = this.response;
        this.settings.handleRefresh(this.connection, apiResponse);
    }
}
