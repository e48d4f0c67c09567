/*
 * Handles a schedule-timer reply. A fresh ResponseParser gets its status from the parsed map and
 * is the object delivered. withExtras picks what fills the shared ScheduleTimerSettingRequest and
 * which callback runs: extraParams with handleRefresh, or the reply with handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.ResponseParser;
import app.thermostat.codec.ScheduleTimerSettingRequest;
import app.remote.dispatch.ApiClient;

import java.util.HashMap;

/**
 * Schedule-timer reply handler that builds its result through ResponseParser rather than
 * TextHelper.buildParams.
 */
public class ScheduleTimerInfoRequest extends ApiRequest {
    public ScheduleTimerSettingRequest request = new ScheduleTimerSettingRequest();
    public ApiClient session;
    /**
     * Defaults to false; set it, and fill extraParams, before the reply arrives to get the
     * handleRefresh path.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        // Built anew per reply, so each callback carries only the status of its own reply.
        ResponseParser res = new ResponseParser();
        // This local ret is never read; parseResponse sets the status on res from the same map.
        String ret = (String) params.get("ret");
        res.parseResponse(params);
        // With withExtras set, the request data comes from extraParams and is delivered through
        // onFailure.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // The return keeps this to one callback and stops the reply map from replacing the
            // extraParams values.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
