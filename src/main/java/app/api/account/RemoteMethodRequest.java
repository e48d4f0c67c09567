/*
 * Turns a raw reply into a Response2 for its listener, in one of two modes.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import peldarel.client.request.ApiRequest;
import app.thermostat.codec.OutOfHomeSettingRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

public class RemoteMethodRequest extends ApiRequest {

    public boolean useFixedParams;
    public HashMap<String, String> fixedParams;
    public OutOfHomeSettingRequest responseBody;
    public ApiClient transport;

    @Override
    public void onResult(String data) {
        HashMap params = parseQuery(data);
        Response2 result = TextHelper.buildParams(params);

        // Fixed mode, used by set_account and set_remote_method, fills the body with the sent
        // params and reports through handleRefresh. Otherwise the parsed reply fills the body and
        // handleUpdate is used. The callbacks in this package act on only one of those two
        // methods, so the mode decides whether they run.
        if (useFixedParams) {
            responseBody.putParams(this.fixedParams);

            result.info = responseBody;

            settings.handleRefresh(transport, result);
        } else {
            responseBody.putParams(params);

            result.info = responseBody;

            settings.handleUpdate(transport, result);
        }
    }

    public RemoteMethodRequest() {
        this.responseBody = new OutOfHomeSettingRequest();
        this.useFixedParams = false;
        this.fixedParams = new HashMap<>();
    }
}
