/*
 * Builds a Response2 from the parsed LED-setting reply and attaches a LedSetting loaded from
 * extraParams, then hands both with session to the handleRefresh callback.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.LedSetting;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * LED-setting reply handler. The reply only yields the result code; the request data always comes
 * from extraParams.
 */
public class LedRequest extends ApiRequest {
    public LedSetting request = new LedSetting();
    public ApiClient session;
    /**
     * The caller fills this map before the reply arrives; it alone supplies the LedSetting data
     * passed on, and the reply never does.
     */
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        this.request.putParams(this.extraParams);
        res.info = this.request;
        // Every result goes to onFailure here, including OK replies.
        settings.handleRefresh(this.session, res);
    }
}
