/*
 * Handles a network-setting reply. The parsed reply fills both the Response2 result fields and the
 * NetworkSettingTertiary in response, which go with connection to handleUpdate.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.NetworkSettingTertiary;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Puts the reply fields into the shared response setting and always reports through onSuccess.
 */
public class WifiSettingRequest extends ApiRequest {
    public ApiClient connection;
    public NetworkSettingTertiary response = new NetworkSettingTertiary();
    public HashMap<String, String> params = new HashMap<>();

    @Override // app.client.request.ApiRequest
    public void onResult(String data) {
        // This local params shadows the params field, so the field is never read here.
        HashMap<String, String> params = parseQuery(data);
        Response2 apiResponse = TextHelper.buildParams(params);
        this.response.putParams(params);
        apiResponse.info = this.response;
        // handleUpdate is called for every reply, so the result code in apiResponse is the only
        // thing that tells success from error.
        this.settings.handleUpdate(this.connection, apiResponse);
    }
}
