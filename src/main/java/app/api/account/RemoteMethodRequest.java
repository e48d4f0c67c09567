package app.api.account;

import app.home.control.core.remote.ApiClient;
import c.a.a.a.j.device.Response2;
import app.home.control.core.thermostat.client.request.RequestHandler;
import app.thermostat.codec.OutOfHomeSettingRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reports the fixed params through onComplete, or the parsed reply through onResponse, depending
 * on useFixedParams.
 */
public class RemoteMethodRequest extends RequestHandler {

    public boolean useFixedParams;
    public HashMap<String, String> fixedParams;
    public OutOfHomeSettingRequest responseBody;
    public ApiClient transport;

    @Override
    public void onResult(String data) {
        HashMap params = parseQuery(data);
        Response2 result = TextHelper.buildParams(params);

        // This flag chooses both the body source and the callback method, so it must match what
        // the listener handles.
        if (useFixedParams) {
            responseBody.putParams(this.fixedParams);

            result.body = responseBody;

            // Listeners such as RemoteMethodCallback and SpwCallback act only in onComplete, so
            // they need the flag set to true.
            settings.onComplete(transport, result);
        } else {
            responseBody.putParams(params);

            result.body = responseBody;

            settings.onResponse(transport, result);
        }
    }

    public RemoteMethodRequest() {
        this.responseBody = new OutOfHomeSettingRequest();
        this.useFixedParams = false;
        this.fixedParams = new HashMap<>();
    }
}
