/*
 * Drives a device sync. startSync asks the session client to load devices, onSynced starts a
 * four-step request chain for each device, and onFinished records how many devices to expect. The
 * parse and fetch tasks count finished devices in receivedCount. When that count reaches
 * pendingCount after loaded is set, a DeviceListRefresher is posted to the main handler and the
 * count resets to 0.
 */
package app.devicesync;

import app.core.ResultListener;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.SavedDevice;
import app.dialog.ErrorDialogManager;

import java.util.ArrayList;
import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class DeviceSyncManager implements ResultListener {
    public MainActivity activity;
    public UnitListFragment screen;
    public app.firmware.events.UnitListFragment deviceList;
    public volatile int pendingCount;
    public volatile int receivedCount;
    /**
     * Node ids reported in the current sync, without duplicates; DeviceListRefresher prunes units
     * missing from it and then clears it.
     */
    public ArrayList<String> deviceIds = new ArrayList<>();
    public boolean loaded = false;

    public DeviceSyncManager(MainActivity activity2, UnitListFragment screen2, app.firmware.events.UnitListFragment deviceList2) {
        activity = activity2;
        screen = screen2;
        deviceList = deviceList2;
    }

    public void startSync(SavedDevice device) {
        // loaded is reset before the load starts, so completion checks wait until onFinished sets it
        // again.
        loaded = false;
        // With no activity, only loaded is reset and no load starts.
        if (activity != null) {
            Objects.requireNonNull(activity);
            Objects.requireNonNull(MainActivity.appState);
            // Polling and the current session are stopped before the new load, and ids from the
            // previous sync are dropped.
            AppSession.client.stopPolling();
            AppSession.client.cancelSession();
            deviceIds.clear();
            Objects.requireNonNull(activity);
            Objects.requireNonNull(MainActivity.appState);
            AppSession.client.startLoad(this, device);
        }
    }

    @Override
    public void onSynced(Response3 result) {
        for (DeviceNode device : result.results) {
            String id = device.nodeId;
            if (!deviceIds.contains(id)) {
                deviceIds.add(id);
            }
            // Each device is queried in turn: sensor, control, model, then basic info.
            PropertyRequest request = new PropertyRequest();
            request.kind = RequestType.DKSensorInfo;
            request.listener = new ControlInfoCallback(this, device, request);
            if (activity != null) {
                Objects.requireNonNull(activity);
                Objects.requireNonNull(MainActivity.appState);
                AppSession.connection.processGet(device, request);
            }
        }
    }

    @Override
    public void onFinished(Response3 result) {
        pendingCount = result.results.size();
        loaded = true;
        // Expiry or account rejection shows the timeout error without posting a refresh or
        // resetting receivedCount.
        if (result.status == ResultCode.EXPIRE || result.status == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else if (receivedCount >= pendingCount) {
            receivedCount = 0;
            postStatusRefresh(this, result.status);
        }
    }

    public static void postStatusRefresh(DeviceSyncManager manager, ResultCode code) {
        Objects.requireNonNull(manager);
        MainActivity.mainHandler.post(new DeviceListRefresher(manager, code));
    }

    public static int incrementReceivedCount(DeviceSyncManager manager) {
        // Post-increment, so the value before the increment is returned: a count of 4 becomes 5
        // and 4 is returned.
        return manager.receivedCount++;
    }
}
