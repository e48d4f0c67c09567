/*
 * Loads a power-usage reply into the PowerUsage held in request and into a Response2 from
 * buildParams, then hands both with session to handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.PowerUsage;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a power-usage reply into a reused PowerUsage and always hands it to onResponse.
 */
public class YearPowerRequest extends ApiRequest {
    public ApiClient session;
    public PowerUsage request = new PowerUsage();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // All parsed keys go into request, which becomes the response data.
        this.request.putParams(params);
        res.info = this.request;
        // Every reply reaches handleUpdate; the caller reads the result code in res to tell
        // success from error.
        settings.handleUpdate(this.session, res);
    }
}
