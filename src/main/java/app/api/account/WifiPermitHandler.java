/*
 * Handles the permit_wifi_connection reply. ResponseParser reads the status, the
 * NetworkSettingSecondary is always filled from the reply, and useSavedParams only chooses
 * handleRefresh over handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import app.thermostat.codec.NetworkSettingSecondary;
import app.thermostat.codec.ResponseParser;

import java.util.HashMap;

public class WifiPermitHandler extends ApiRequest {
    public ApiClient connection;
    public NetworkSettingSecondary response = new NetworkSettingSecondary();
    public boolean useSavedParams = false;

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        ResponseParser apiResponse = new ResponseParser();
        HashMap<String, String> params = parseQuery(data);
        apiResponse.parseResponse(params);
        this.response.putParams(params);
        apiResponse.info = this.response;
        // applyPermit sets the flag because its NetworkSettingCallback implements only
        // handleRefresh; its handleUpdate does nothing.
        if (this.useSavedParams) {
            this.settings.handleRefresh(this.connection, apiResponse);
        } else {
            this.settings.handleUpdate(this.connection, apiResponse);
        }
    }
}
