/*
 * Converts a raw reply into a Response2 whose body is filled from the parsed reply itself, then
 * delivers it through handleUpdate on the listener held in settings; unlike SettingsRequest, it
 * does not echo the sent params.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import peldarel.client.request.ApiRequest;
import app.thermostat.codec.NetFixedRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

public class UpdateRequest extends ApiRequest {
    public NetFixedRequest responseBody;
    public ApiClient transport;

    @Override
    public void onResult(String data) {
        HashMap params = parseQuery(data);
        Response2 result = TextHelper.buildParams(params);

        responseBody.putParams(params);

        result.info = responseBody;

        settings.handleUpdate(transport, result);
    }

    public UpdateRequest() {
        this.responseBody = new NetFixedRequest();
    }
}
