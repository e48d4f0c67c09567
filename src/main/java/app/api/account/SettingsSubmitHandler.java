/*
 * Handles a settings-submit reply. The reply always yields the Response2 status, and
 * useSavedParams decides both the data and the route: savedParams and handleRefresh when the flag
 * is set, the parsed reply and handleUpdate when it is not.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.HolidaySettingRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

public class SettingsSubmitHandler extends ApiRequest {
    public ApiClient connection;
    public HashMap<String, String> savedParams = new HashMap<>();
    public HolidaySettingRequest response = new HolidaySettingRequest();
    public boolean useSavedParams = false;

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        HashMap<String, String> params = parseQuery(data);
        Response2 apiResponse = TextHelper.buildParams(params);
        // With the flag set, the reply's fields still decide the status but do not reach the
        // HolidaySettingRequest, which reports only what savedParams holds.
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
