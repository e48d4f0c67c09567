package app.api.account;

import app.home.control.core.remote.ApiClient;
import c.a.a.a.j.device.Response2;
import app.home.control.core.thermostat.client.request.RequestHandler;
import app.home.control.core.thermostat.codec.EraseDeviceRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reports a result whose body holds the request params sent, always through onComplete.
 */
public class SettingsRequest extends RequestHandler {
    public HashMap<String, String> params;
    public EraseDeviceRequest responseBody;
    public ApiClient transport;

    @Override
    public void onResult(String data) {
        Response2 result = TextHelper.buildParams(parseQuery(data));
        // The body is filled from the sent params; the parsed reply only sets the result code.
        responseBody.putParams(this.params);

        result.body = responseBody;

        settings.onComplete(transport, result);
    }

    public SettingsRequest() {
        this.responseBody = new EraseDeviceRequest();
        this.params = new HashMap<>();
    }
}
