/*
 * Listener that acts only on refresh replies. It posts a StatusErrorRunnable, built with this
 * callback, the result code and the request, to MainActivity.mainHandler. Update replies are
 * ignored. The owner screen and device node are public fields that the posted runnable can reach
 * through this callback.
 */
package app.ui.settings;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import us.peldarel.remoapp.MainActivity;

public class StatusCallback implements ResponseListener {
    public final ControlScreen owner;
    public final DeviceNode item;

    public StatusCallback(ControlScreen owner, DeviceNode item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void handleRefresh(ApiClient request, Response2 response) {
        ResultCode resultCode = response.result;
        MainActivity.mainHandler.post(new StatusErrorRunnable(this, resultCode, request));
    }

    @Override
    public void handleUpdate(ApiClient request, Response2 response) {
        // no-op
    }
}
