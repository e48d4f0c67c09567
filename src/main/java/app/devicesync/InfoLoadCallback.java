/*
 * Listener for a device's basic-info response, the last network step of the request chain. Session
 * expiry or account rejection shows the timeout error. Otherwise it posts an InfoParseTask, so the
 * registry reads and list updates run on the main handler.
 */
package app.devicesync;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.dialog.ErrorDialogManager;

import us.peldarel.remoapp.MainActivity;

public class InfoLoadCallback implements ResponseListener {
    public final DeviceSyncManager controller;
    public final DeviceNode device;

    public InfoLoadCallback(DeviceSyncManager controller2, DeviceNode device2) {
        controller = controller2;
        device = device2;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 result) {
        if (result.result == ResultCode.EXPIRE || result.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            MainActivity.mainHandler.post(new InfoParseTask(this, result));
        }
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 result) {
    }
}
