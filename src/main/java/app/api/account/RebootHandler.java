/*
 * Sends a reboot command to /common/reboot and passes the parsed status back to the listener
 * through handleRefresh.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.ResponseParser;

import java.util.HashMap;

public class RebootHandler extends ApiRequest {
    public ApiClient connection;

    public void sendReboot(ApiClient device, PropertyRequest propertyRequest) {
        // The listener and connection are stored before sending because onResult reads both when
        // the reply comes back.
        this.settings = propertyRequest.listener;
        this.connection = device;
        sendWithHeaders(device, "/common/reboot", propertyRequest, this);
    }

    @Override // app.client.request.ApiRequest
    public void onResult(String result) {
        HashMap<String, String> data = parseQuery(result);
        ResponseParser response = new ResponseParser();
        response.parseResponse(data);
        this.settings.handleRefresh(this.connection, response);
    }
}
