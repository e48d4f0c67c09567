/*
 * Handles a schedule-timer reply. parseResponse fills a new ResponseParser with the status read
 * from the parsed map. withExtras then decides the source of the ScheduleTimerSettingRequest data
 * and the callback: extraParams and handleRefresh, or the reply and handleUpdate.
 */
package app.api.device;

import peldarel.client.request.ApiRequest;
import app.thermostat.codec.ResponseParser;
import app.thermostat.codec.ScheduleTimerSettingRequest;
import app.remote.dispatch.ApiClient;

import java.util.HashMap;

/**
 * Schedule-timer reply handler; unlike most calls it builds its result with ResponseParser instead
 * of TextHelper.buildParams.
 */
public class ScheduleTimerRequest extends ApiRequest {
    public ScheduleTimerSettingRequest request = new ScheduleTimerSettingRequest();
    public ApiClient session;
    /**
     * Starts false, so the handleUpdate path is taken unless the caller switches it on before the
     * reply.
     */
    public boolean withExtras = false;
    public HashMap<String, String> extraParams = new HashMap();

    @Override
    public void onResult(String result) {
        HashMap<String, String> params = parseQuery(result);
        // One parser per reply, so no status leaks between calls, while request is shared by all
        // of them.
        ResponseParser res = new ResponseParser();
        // ret is read here but nothing below uses it; the result code comes from parseResponse.
        String ret = (String) params.get("ret");
        res.parseResponse(params);
        // With withExtras set, the request takes extraParams instead of the reply, and the result
        // goes to onFailure.
        if (this.withExtras) {
            this.request.putParams(this.extraParams);
            res.info = this.request;
            settings.handleRefresh(this.session, res);
            // Ending here means only handleRefresh fires, and the reply map is never loaded over
            // the extraParams values.
            return;
        }
        this.request.putParams(params);
        res.info = this.request;
        settings.handleUpdate(this.session, res);
    }
}
