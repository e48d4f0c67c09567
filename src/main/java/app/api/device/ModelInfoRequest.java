package app.api.device;

import app.aircon.remote.sdk.api.client.request.ApiRequest;
import app.aircon.remote.sdk.api.codec.GenericInfo;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestKind;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Reply handler for model info; the GenericInfo is tagged DKModelInfo once in the constructor, so
 * callers see that kind on every result.
 */
public class ModelInfoRequest extends ApiRequest {
    public GenericInfo modelInfo = new GenericInfo();
    public ApiClient session;

    public ModelInfoRequest() {
        this.modelInfo.type = ApiRequestKind.DKModelInfo;
    }

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        ApiResponse response = TextHelper.buildParams(params);
        // Parsed reply values go into the reused modelInfo; each response is always delivered
        // through onResponse.
        this.modelInfo.putParams(params);
        response.data = this.modelInfo;
        settings.onResponse(this.session, response);
    }
}
