/*
 * Converts a reply into a Response2 whose result comes from the parsed reply but whose body holds
 * the params that were sent, and reports it through handleRefresh.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import peldarel.client.request.ApiRequest;
import app.thermostat.codec.UnknownRequest;
import app.util.text.TextHelper;

import java.util.HashMap;

public class SettingsRequest extends ApiRequest {
    public HashMap<String, String> params;
    public UnknownRequest responseBody;
    public ApiClient transport;

    @Override
    public void onResult(String data) {
        Response2 result = TextHelper.buildParams(parseQuery(data));
        responseBody.putParams(this.params);

        result.info = responseBody;

        settings.handleRefresh(transport, result);
    }

    public SettingsRequest() {
        this.responseBody = new UnknownRequest();
        this.params = new HashMap<>();
    }
}
