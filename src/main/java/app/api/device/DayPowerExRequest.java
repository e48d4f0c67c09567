/*
 * Parses a reply into one map that feeds both the Response2 result fields, via buildParams, and
 * the PowerUseExRequest kept in request, then hands both with session to handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.PowerUseExRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a PowerUseExRequest reply into the field's instance and always reports it through
 * onResponse.
 */
public class DayPowerExRequest extends ApiRequest {
    public ApiClient session;
    public PowerUseExRequest request = new PowerUseExRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The same request object is reused, so a later reply overwrites the values loaded here.
        this.request.putParams(params);
        res.info = this.request;
        // The result code is not checked first, so error replies also arrive here, with request
        // loaded from whatever the reply held.
        settings.handleUpdate(this.session, res);
    }
}
