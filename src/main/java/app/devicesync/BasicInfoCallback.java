/*
 * Listener for a device's model-info response and the third link of the per-device request chain.
 * Session expiry or account rejection shows the server timeout error and ends the chain. Otherwise
 * the shared request is switched to basic info and sent with an InfoLoadCallback.
 */
package app.devicesync;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.dialog.ErrorDialogManager;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class BasicInfoCallback implements ResponseListener {
    public final DeviceSyncManager controller;
    public final DeviceNode device;
    public final PropertyRequest request;

    public BasicInfoCallback(DeviceSyncManager controller2, DeviceNode device2, PropertyRequest req) {
        controller = controller2;
        device = device2;
        request = req;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 result) {
        if (result.result == ResultCode.EXPIRE || result.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
            return;
        }
        // An LPW_NG result marks the device's local password through setLocalPassword(true, "")
        // but does not stop the chain, so the basic-info request is still sent.
        if (result.result == ResultCode.LPW_NG) {
            device.setLocalPassword(true, "");
        }
        ApiRequest baseRequest = request;
        Objects.requireNonNull(controller);
        // The same request object is reused, so kind and listener are overwritten before it is
        // sent again.
        baseRequest.kind = RequestType.DKBasicInfo;
        baseRequest.listener = new InfoLoadCallback(controller, device);
        Objects.requireNonNull(controller.activity);
        Objects.requireNonNull(MainActivity.appState);
        AppSession.connection.processGet(device, baseRequest);
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 result) {
    }
}
