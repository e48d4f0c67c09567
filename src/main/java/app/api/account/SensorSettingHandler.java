/*
 * Parses a sensor-setting reply into a Response2 status and routes it by useSavedParams. When the
 * flag is set, the OutOfHomeSettingSecondary is filled from savedParams and goes to handleRefresh;
 * otherwise it is filled from the reply and goes to handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.OutOfHomeSettingSecondary;
import app.util.text.TextHelper;

import java.util.HashMap;

public class SensorSettingHandler extends ApiRequest {
    public ApiClient connection;
    public HashMap<String, String> savedParams = new HashMap<>();
    public OutOfHomeSettingSecondary response = new OutOfHomeSettingSecondary();
    public boolean useSavedParams = false;

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        HashMap<String, String> params = parseQuery(data);
        Response2 apiResponse = TextHelper.buildParams(params);
        // With the flag set, savedParams must hold the values to report; the parsed reply then
        // only decides the status.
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
