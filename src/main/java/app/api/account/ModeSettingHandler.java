/*
 * Parses a reply into a Response2 and fills the NetworkSettingRequest field from that reply. It
 * then routes the result by useSavedParams: false, the default, goes to handleUpdate and true goes
 * to handleRefresh.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.NetworkSettingRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

public class ModeSettingHandler extends ApiRequest {
    public ApiClient connection;
    public NetworkSettingRequest response = new NetworkSettingRequest();
    public boolean useSavedParams = false;

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        HashMap<String, String> params = parseQuery(data);
        Response2 apiResponse = TextHelper.buildParams(params);
        // Both branches fill the response from the parsed reply; the flag only picks which
        // listener method runs.
        if (this.useSavedParams) {
            this.response.putParams(params);
            apiResponse.info = this.response;
            this.settings.handleRefresh(this.connection, apiResponse);
            return;
        }
        this.response.putParams(params);
        apiResponse.info = this.response;
        this.settings.handleUpdate(this.connection, apiResponse);
    }
}
