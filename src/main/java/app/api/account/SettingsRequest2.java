package app.api.account;

import app.home.control.core.remote.ApiClient;
import c.a.a.a.j.device.Response2;
import app.home.control.core.thermostat.client.request.RequestHandler;
import app.thermostat.codec.GroupSettingRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reports the fixed params through onComplete, or the parsed reply through onResponse, depending
 * on useFixedParams.
 */
public class SettingsRequest2 extends RequestHandler {

    public boolean useFixedParams;
    public HashMap<String, String> fixedParams;
    public GroupSettingRequest responseBody;
    public ApiClient transport;

    @Override
    public void onResult(String data) {
        HashMap params = parseQuery(data);
        Response2 result = TextHelper.buildParams(params);

        // The flag decides the callback used; a listener that implements only one of the two
        // methods gets nothing from the other.
        if (useFixedParams) {
            responseBody.putParams(this.fixedParams);

            result.body = responseBody;

            // The body repeats the params that were sent, not the device reply.
            settings.onComplete(transport, result);
        } else {
            responseBody.putParams(params);

            result.body = responseBody;

            settings.onResponse(transport, result);
        }
    }

    public SettingsRequest2() {
        this.responseBody = new GroupSettingRequest();
        this.useFixedParams = false;
        this.fixedParams = new HashMap<>();
    }
}
