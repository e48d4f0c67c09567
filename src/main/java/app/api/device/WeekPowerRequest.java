/*
 * Loads a power-usage reply into the PowerUsage held in request and into a Response2 from
 * buildParams, and delivers both with session through handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.PowerUsage;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a power-usage reply into the reused PowerUsage and always reports it with onResponse.
 */
public class WeekPowerRequest extends ApiRequest {
    public ApiClient session;
    public PowerUsage request = new PowerUsage();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The reply is copied into this request instance, which is the object handed to the
        // listener.
        this.request.putParams(params);
        res.info = this.request;
        // The result code is not checked before this call, so listeners must inspect res
        // themselves to detect an error.
        settings.handleUpdate(this.session, res);
    }
}
