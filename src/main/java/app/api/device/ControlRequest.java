/*
 * Parses a control-info reply into a ControlInfo tagged DKControlInfo and always reports it
 * through handleRefresh, never handleUpdate. The account listeners in this package leave
 * handleRefresh empty, so they would do nothing with it.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.ControlInfo;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

public class ControlRequest extends ApiRequest {
    public ControlInfo controlInfo = new ControlInfo();
    public ApiClient session;

    public ControlRequest() {
        this.controlInfo.type = ApiRequestKind.DKControlInfo;
    }

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 response = TextHelper.buildParams(params);
        this.controlInfo.putParams(params);
        response.info = this.controlInfo;
        settings.handleRefresh(this.session, response);
    }
}
