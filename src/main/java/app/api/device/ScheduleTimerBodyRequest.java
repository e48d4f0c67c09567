/*
 * Handles a schedule-timer reply. The reply is parsed into a map, and ResponseParser.parseResponse
 * sets the status on a fresh ResponseParser, which becomes the object handed on. withExtras
 * chooses the data for the ScheduleTimerSettingRequest and the callback: extraParams with
 * handleRefresh, or the reply with handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.ResponseParser;
import app.thermostat.codec.ScheduleTimerSettingRequest;
import app.remote.dispatch.ApiClient;

import java.util.HashMap;

/**
 * Schedule-timer reply handler that, like the other two schedule calls, parses its status with
 * ResponseParser.
 */
public class ScheduleTimerBodyRequest extends ApiRequest {
    public ScheduleTimerSettingRequest request = new ScheduleTimerSettingRequest();
    public ApiClient session;
    /**
     * False by default, so the reply-driven handleUpdate path runs unless the caller sets it
     * first.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        // A new parser is made for each reply, so status from an earlier reply never carries over;
        // only request is reused across calls.
        ResponseParser res = new ResponseParser();
        // The value stored in ret goes unused; parseResponse derives the status on res from the
        // map.
        String ret = (String) params.get("ret");
        res.parseResponse(params);
        // With withExtras set, the reply is used only for the status; the request is filled from
        // extraParams and sent to onFailure.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // Returning here gives a single callback and keeps the reply map from overwriting the
            // extraParams data.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
