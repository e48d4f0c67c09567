/*
 * Parses the model-info query-string reply and fills a DkSetting tagged DKModelInfo with its
 * parameters. It attaches the setting to the TextHelper.buildParams response and passes both, with
 * the stored session, to the settings listener's handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.DkSetting;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

public class ModelInfoRequest extends ApiRequest {
    public DkSetting modelInfo = new DkSetting();
    public ApiClient session;

    public ModelInfoRequest() {
        this.modelInfo.type = ApiRequestKind.DKModelInfo;
    }

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 response = TextHelper.buildParams(params);
        this.modelInfo.putParams(params);
        response.info = this.modelInfo;
        // session is passed through unchanged, so the listener receives whatever was assigned
        // before the reply arrived.
        settings.handleUpdate(this.session, response);
    }
}
