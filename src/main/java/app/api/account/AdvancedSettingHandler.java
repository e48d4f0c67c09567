/*
 * Handles the reply to an advanced-setting request. The raw reply is parsed only to build the
 * Response2 status, while the attached LockPasswordSetting is filled from the params field, which
 * the caller must fill before the reply arrives; the result always goes to handleRefresh.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.LockPasswordSetting;
import app.util.text.TextHelper;

import java.util.HashMap;

public class AdvancedSettingHandler extends ApiRequest {
    public ApiClient connection;
    public LockPasswordSetting response = new LockPasswordSetting();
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
