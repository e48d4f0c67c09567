/*
 * Handles an icon-setting reply. The parsed reply only supplies the result fields of the Response2
 * from buildParams. The IconSettingRequest attached as info is loaded from extraParams and passed
 * with session to handleRefresh.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.IconSettingRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Icon-setting reply handler; the request data comes from extraParams, and only the result code
 * comes from the reply.
 */
public class IconRequest extends ApiRequest {
    public IconSettingRequest request = new IconSettingRequest();
    public ApiClient session;
    /**
     * Must hold the values that were sent before onResult runs, since it is the only source of the
     * reported setting data.
     */
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        this.request.putParams(this.extraParams);
        res.info = this.request;
        // Results are always delivered through onFailure.
        settings.handleRefresh(this.session, res);
    }
}
