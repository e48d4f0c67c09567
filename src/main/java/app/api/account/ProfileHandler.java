/*
 * Handles a profile reply. The reply yields only the Response2 status; the NetFluid is filled from
 * the params field, which must be set before the reply arrives, and the listener gets the result
 * through handleRefresh.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.NetFluid;
import app.util.text.TextHelper;

import java.util.HashMap;

public class ProfileHandler extends ApiRequest {
    public ApiClient connection;
    public NetFluid response = new NetFluid();
    public HashMap<String, String> params = new HashMap<>();

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        Response2 apiResponse = TextHelper.buildParams(parseQuery(data));
        // The setting reports the values that were sent, not the parsed reply
        this.response.putParams(this.params);
        apiResponse.info = this.response;
        this.settings.handleRefresh(this.connection, apiResponse);
    }
}
