/*
 * Turns a basic-info query-string reply into a DkSetting tagged DKBasicInfo and reports it through
 * handleUpdate. It wraps the setting in a ResponseParser rather than the TextHelper.buildParams
 * result that the sibling calls use.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.DkSetting;
import app.thermostat.codec.ResponseParser;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ApiRequestKind;

import java.util.HashMap;

public class BasicInfoRequest extends ApiRequest {
    public DkSetting basicInfo = new DkSetting();
    public ApiClient session;

    public BasicInfoRequest() {
        this.basicInfo.type = ApiRequestKind.DKBasicInfo;
    }

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        // Normalise the region code, defaulting to "jp" when absent
        params.put("reg", params.containsKey("reg") ? ((String) params.get("reg")).toLowerCase() : "jp");
        ResponseParser res = new ResponseParser();
        res.parseResponse(params);
        this.basicInfo.putParams(params);
        res.info = this.basicInfo;
        settings.handleUpdate(this.session, res);
    }
}
