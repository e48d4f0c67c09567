/*
 * Builds a Response2 from the parsed name-setting reply and attaches a NameSettingRequest loaded
 * from extraParams; the pair goes to handleRefresh with session.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.NameSettingRequest;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * Name-setting reply handler; the request data comes from extraParams, and the reply sets only the
 * result code.
 */
public class NameRequest extends ApiRequest {
    public NameSettingRequest request = new NameSettingRequest();
    public ApiClient session;
    /**
     * Filled by the caller before the reply arrives; the reported name data comes only from here,
     * never from the reply.
     */
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        this.request.putParams(this.extraParams);
        res.info = this.request;
        // Every result is delivered through onFailure, including OK ones.
        settings.handleRefresh(this.session, res);
    }
}
