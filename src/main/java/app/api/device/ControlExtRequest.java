/*
 * Parses a control-info reply into a ControlInfo tagged DKControlInfo. With withExtras set, the
 * reply values are merged into extraParams and the result goes to handleRefresh. Otherwise only
 * the reply fills the ControlInfo and handleUpdate is called.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.ControlInfo;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;
import java.util.Map;

public class ControlExtRequest extends ApiRequest {
    public ControlInfo controlInfo = new ControlInfo();
    public ApiClient session;
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    public ControlExtRequest() {
        this.controlInfo.type = ApiRequestKind.DKControlInfo;
    }

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        if (this.withExtras) {
            // Merge the received values into the extra parameters before reporting them
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.extraParams.put(entry.getKey(), entry.getValue());
            }
            this.controlInfo.putParams(this.extraParams);
            res.info = this.controlInfo;
            settings.handleRefresh(this.session, res);
            return;
        }
        this.controlInfo.putParams(params);
        res.info = this.controlInfo;
        // Without extras the listener receives handleUpdate, the path ModelInfoRequest uses.
        settings.handleUpdate(this.session, res);
    }
}
