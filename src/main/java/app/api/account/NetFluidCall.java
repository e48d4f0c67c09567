package app.api.account;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.thermostat.codec.NetFluidRequest;
import app.remote.dispatch.ApiClient;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Parses a NetFluidRequest reply into the reused request and always reports it with onResponse.
 */
public class NetFluidCall extends ApiRequest {
    public ApiClient session;
    public NetFluidRequest request = new NetFluidRequest();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse res = TextHelper.buildParams(params);
        this.request.putParams(params);
        res.data = this.request;
        settings.onResponse(this.session, res);
    }
}
