/*
 * Handles the set_network_setting reply. ResponseParser reads the status from the parsed reply.
 * With useSavedParams the NetworkSetting is filled from savedParams and sent to handleRefresh;
 * otherwise it is filled from the reply and sent to handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import app.thermostat.codec.NetworkSetting;
import app.thermostat.codec.ResponseParser;

import java.util.HashMap;

public class OperationSettingHandler extends ApiRequest {
    public ApiClient connection;
    public NetworkSetting response = new NetworkSetting();
    public boolean useSavedParams = false;
    public HashMap<String, String> savedParams = new HashMap<>();

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        ResponseParser apiResponse = new ResponseParser();
        HashMap<String, String> params = parseQuery(data);
        apiResponse.parseResponse(params);
        // WifiSetupSession sets this flag and stores the body it sent in savedParams, so its
        // listener sees the values that were requested.
        if (this.useSavedParams) {
            this.response.putParams(this.savedParams);
            apiResponse.info = this.response;
            this.settings.handleRefresh(this.connection, apiResponse);
            return;
        }
        this.response.putParams(params);
        apiResponse.info = this.response;
        this.settings.handleUpdate(this.connection, apiResponse);
    }
}
