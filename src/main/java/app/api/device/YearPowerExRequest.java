/*
 * Parses a reply into a map that drives both the Response2 result fields, via buildParams, and the
 * PowerUseExAltRequest held in request, then passes the pair with session to handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.PowerUseExAltRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a PowerUseExAltRequest reply and always reports it through onResponse, whatever result
 * code buildParams derives.
 */
public class YearPowerExRequest extends ApiRequest {
    public ApiClient session;
    public PowerUseExAltRequest request = new PowerUseExAltRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The reply values are loaded into the request object held in this field, so the same
        // instance is reported on every call.
        this.request.putParams(params);
        res.info = this.request;
        // handleUpdate runs for every reply, so the result code in res is the only signal of
        // failure.
        settings.handleUpdate(this.session, res);
    }
}
