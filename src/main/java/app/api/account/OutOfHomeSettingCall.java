/*
 * Reports an out-of-home setting reply in one of two ways, chosen by withExtras. When false it
 * fills the setting from the parsed reply and calls handleUpdate. When true it fills the setting
 * from extraParams and calls handleRefresh.
 */
package app.api.account;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.OutOfHomeSetting;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import app.util.text.TextHelper;

import java.util.HashMap;

public class OutOfHomeSettingCall extends ApiRequest {
    public OutOfHomeSetting request = new OutOfHomeSetting();
    public ApiClient session;
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        Response2 res = TextHelper.buildParams(params);
        // In this branch the parsed reply only feeds the Response2 built above, and the setting
        // takes extraParams alone; ControlExtRequest merges the two instead.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
