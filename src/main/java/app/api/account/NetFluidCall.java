/*
 * Parses a query-string reply into a Response2, fills the NetFluidRequest held in the field with
 * the same parameters, and delivers it through the settings listener's handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.NetFluidRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

public class NetFluidCall extends ApiRequest {
    public ApiClient session;
    public NetFluidRequest request = new NetFluidRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // The same NetFluidRequest instance is used on every call, so a second onResult puts new
        // values into the object already handed to the listener.
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
