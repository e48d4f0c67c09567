/*
 * Receives device-status responses. On a refresh it takes the result code from the response holder
 * and posts a StatusUpdateTask with that code and the client to the main-thread handler, so the UI
 * reaction runs on that thread. Update callbacks are ignored.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import us.peldarel.remoapp.MainActivity;

public class StatusListener implements ResponseListener {
    public final DeviceStatusFetcher host;

    public StatusListener(DeviceStatusFetcher host) {
        this.host = host;
    }

    @Override
    public void handleRefresh(ApiClient response, Response2 holder) {
        ResultCode result = holder.result;
        String.valueOf(response.getLabel());
        String.valueOf(result);
        holder.info.getMap().toString();
        MainActivity.mainHandler.post(new StatusUpdateTask(this, result, response));
    }

    @Override
    public void handleUpdate(ApiClient response, Response2 holder) {
    }
}
