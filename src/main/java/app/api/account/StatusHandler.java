package app.api.account;

import app.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import app.thermostat.codec.ResponseParser;

import java.util.HashMap;

/**
 * Parses the status reply into a ResponseParser and always reports it through onFailure.
 */
public class StatusHandler extends ApiRequest {
    public ApiClient connection;

    @Override // app.client.request.ApiRequest
    public void onResult(String result) {
        HashMap<String, String> data = parseQuery(result);
        ResponseParser response = new ResponseParser();
        response.parseResponse(data);
        this.settings.onFailure(this.connection, response);
    }
}
