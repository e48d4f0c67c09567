/*
 * Listener for a device's sensor-info response, set up by DeviceSyncManager.onSynced. It reuses
 * the same request, switches it to control info with a ModelInfoCallback as the next listener, and
 * sends it again through the shared connection.
 */
package app.devicesync;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class ControlInfoCallback implements ResponseListener {
    public final DeviceNode device;
    public final DeviceSyncManager controller;
    public final PropertyRequest request;

    public ControlInfoCallback(DeviceSyncManager controller2, DeviceNode device2, PropertyRequest req) {
        controller = controller2;
        device = device2;
        request = req;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 result) {
        // Sensor info arrived; reuse the request to ask for control info next.
        Objects.requireNonNull(controller);
        // Overwriting kind and listener on the shared request advances the chain, and
        // ModelInfoCallback receives the control-info response.
        request.kind = RequestType.DKControlInfo;
        request.listener = new ModelInfoCallback(controller, device, request);
        Objects.requireNonNull(controller.activity);
        Objects.requireNonNull(MainActivity.appState);
        AppSession.connection.processGet(device, request);
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 result) {
    }
}
