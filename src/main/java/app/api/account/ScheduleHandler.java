/*
 * Parses a reply once, builds the Response2 status from it, fills the OutOfHomeSettingAltRequest
 * field from the same map and hands the result to the listener through handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.OutOfHomeSettingAltRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

public class ScheduleHandler extends ApiRequest {
    public ApiClient connection;
    public OutOfHomeSettingAltRequest response = new OutOfHomeSettingAltRequest();

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        HashMap<String, String> params = parseQuery(data);
        Response2 apiResponse = TextHelper.buildParams(params);
        this.response.putParams(params);
        apiResponse.info = this.response;
        this.settings.handleUpdate(this.connection, apiResponse);
    }
}
