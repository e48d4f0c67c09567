/*
 * Parses a reply into one map that fills both the Response2 result fields, through buildParams,
 * and the PowerUseExRequest held in request, then passes both with session to handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.PowerUseExRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a PowerUseExRequest reply and always reports it through onResponse, regardless of the
 * result code.
 */
public class WeekPowerExRequest extends ApiRequest {
    public ApiClient session;
    public PowerUseExRequest request = new PowerUseExRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The reply values are loaded into the reused request instance, which is passed on as the
        // response data.
        this.request.putParams(params);
        res.info = this.request;
        // No branch on the result code comes first, so error replies reach handleUpdate the same
        // way as successful ones.
        settings.handleUpdate(this.session, res);
    }
}
