/*
 * Turns the reply string into a map, lets a fresh ResponseParser read its status from that map,
 * and hands the parser with connection to the handleRefresh callback of settings.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import app.thermostat.codec.ResponseParser;

import java.util.HashMap;

/**
 * Parses the status reply into a ResponseParser and always reports it through onFailure.
 */
public class AdapterLockRequest extends ApiRequest {
    public ApiClient connection;

    @Override // app.client.request.ApiRequest
    public void onResult(String result) {
        HashMap<String, String> data = parseQuery(result);
        ResponseParser response = new ResponseParser();
        // Unlike the sibling handlers, nothing is put on info here, so listeners get only the
        // status that parseResponse read from the map.
        response.parseResponse(data);
        this.settings.handleRefresh(this.connection, response);
    }
}
