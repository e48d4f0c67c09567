/*
 * Listener for a device's control-info response. Expiry or account rejection shows the server
 * timeout error and ends this device's chain, so no later step counts it. Otherwise the shared
 * request is switched to model info and sent again, with a BasicInfoCallback to receive the reply.
 */
package app.devicesync;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.dialog.ErrorDialogManager;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class ModelInfoCallback implements ResponseListener {
    public final DeviceSyncManager controller;
    public final DeviceNode device;
    public final PropertyRequest request;

    public ModelInfoCallback(DeviceSyncManager controller2, DeviceNode device2, PropertyRequest req) {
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
        Objects.requireNonNull(controller);
        // Overwriting kind and listener on the one request object advances the chain; the same
        // object travels through every step.
        request.kind = RequestType.DKModelInfo;
        request.listener = new BasicInfoCallback(controller, device, request);
        Objects.requireNonNull(controller.activity);
        Objects.requireNonNull(MainActivity.appState);
        AppSession.connection.processGet(device, request);
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 result) {
    }
}
