/*
 * Handles an adapter-authentication reply. The reply map feeds both the Response2 result fields,
 * through buildParams, and the AdapterAuthentication held in request. Both are handed with session
 * to handleRefresh.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.AdapterAuthentication;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses an adapter-authentication reply; the result is delivered through onFailure even when its
 * code is OK.
 */
public class TerminalRegistrationRequest extends ApiRequest {
    public AdapterAuthentication request = new AdapterAuthentication();
    /**
     * Passed through unchanged to the listener, so it must be set before onResult runs.
     */
    public ApiClient session;

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The reply values go into the request object that listeners receive as data.
        this.request.putParams(params);
        res.info = this.request;
        settings.handleRefresh(this.session, res);
    }
}
