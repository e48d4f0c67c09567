/*
 * Main-thread task that reads a device's four cached info maps and its net-status entry from the
 * device registry. It then adds or updates the device on the unit list screen and counts it toward
 * sync completion. InfoParseTask posts it when the app state is not unlocked.
 */
package app.devicesync;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import app.thermostat.codec.DeviceNode;

import java.util.HashMap;
import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class InfoFetchTask implements Runnable {
    public final DeviceSyncManager controller;
    public final DeviceNode device;

    public InfoFetchTask(DeviceSyncManager controller2, DeviceNode device2) {
        controller = controller2;
        device = device2;
    }

    @Override
    public void run() {
        // The maps start empty, so a failed lookup still leaves addOrUpdateUnit with non-null
        // maps.
        HashMap<String, String> basicRepr = new HashMap<>();
        HashMap<String, String> controlRepr = new HashMap<>();
        HashMap<String, String> sensorRepr = new HashMap<>();
        HashMap<String, String> modelRepr = new HashMap<>();
        // A null lookup result throws at getMap(); the catch keeps the maps read before it and
        // leaves the rest empty.
        try {
            Objects.requireNonNull(controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            basicRepr = AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKBasicInfo).getMap();
            Objects.requireNonNull(controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            controlRepr = AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKControlInfo).getMap();
            Objects.requireNonNull(controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            sensorRepr = AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKSensorInfo).getMap();
            Objects.requireNonNull(controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            modelRepr = AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKModelInfo).getMap();
        } catch (NullPointerException e) {
        }
        Objects.requireNonNull(controller.activity);
        Objects.requireNonNull(MainActivity.appState);
        // Its result becomes the status code passed to the refresh.
        FlagState status = (FlagState) AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKNetStatus);
        // Only devices without useNodeIdName are added and counted here; others are skipped
        // entirely.
        if (!device.info.useNodeIdName) {
            controller.screen.addOrUpdateUnit(sensorRepr, controlRepr, basicRepr, modelRepr, device);
            controller.receivedCount++;
            // The refresh fires only after onFinished has set loaded and pendingCount. Example: with
            // pendingCount 3, the third arrival resets the count to 0 and posts the refresh.
            if (controller.loaded && controller.receivedCount >= controller.pendingCount) {
                controller.receivedCount = 0;
                DeviceSyncManager.postStatusRefresh(controller, status.result);
            }
        }
    }
}
