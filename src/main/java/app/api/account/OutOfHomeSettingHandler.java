/*
 * Builds a Response2 status from the reply and a new DkSetting on each call. The DkSetting is
 * tagged as the out-of-home setting kind and filled from the same parsed map, then reported
 * through handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.DkSetting;
import app.util.text.TextHelper;

import java.util.HashMap;

public class OutOfHomeSettingHandler extends ApiRequest {
    public ApiClient connection;

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        HashMap<String, String> params = parseQuery(data);
        Response2 apiResponse = TextHelper.buildParams(params);
        DkSetting setting = new DkSetting();
        setting.type = ApiRequestKind.DKOutOfHomeSetting;
        setting.putParams(params);
        apiResponse.info = setting;
        this.settings.handleUpdate(this.connection, apiResponse);
    }
}
