/*
 * Parses the one-time-key reply into a Response2 via TextHelper.buildParams, attaches the raw
 * parameters as an UnknownOtherRequest, and passes the result to the settings listener's
 * handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.UnknownOtherRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

public class CreateOneTimeKeyCall extends ApiRequest {
    public ApiClient session;

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        UnknownOtherRequest request = new UnknownOtherRequest();
        request.putParams(params);
        res.info = request;
        // session is whatever the caller assigned before sending; CreateOneTimeKeyListener sets it
        // to DeviceSession.sharedTransport.
        settings.handleUpdate(this.session, res);
    }
}
