/*
 * Main-thread task that finishes one device's sync. It reads the device's cached basic, control,
 * sensor and model maps from the registry and may copy group and holiday flags from the basic map
 * into the device. It then updates the right list and counts the device toward sync completion.
 * Demo mode updates the firmware events fragment. Otherwise an unlocked app state updates the unit
 * list screen, and any other state hands the device to InfoFetchTask.
 */
package app.devicesync;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class InfoParseTask implements Runnable {
    public final InfoLoadCallback callback;
    public final Response2 response;

    public InfoParseTask(InfoLoadCallback callback2, Response2 response2) {
        callback = callback2;
        response = response2;
    }

    @Override
    public void run() {
        HashMap<String, String> basicRepr = new HashMap<>();
        HashMap<String, String> controlRepr = new HashMap<>();
        HashMap<String, String> sensorRepr = new HashMap<>();
        HashMap<String, String> modelRepr = new HashMap<>();
        // A NullPointerException anywhere in this block, such as a null lookup result, abandons
        // the rest of it; maps read earlier keep their contents and later ones stay empty.
        try {
            Objects.requireNonNull(callback.controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            basicRepr = AppSession.deviceRegistry.lookup(callback.device, ApiRequestKind.DKBasicInfo).getMap();
            Objects.requireNonNull(callback.controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            controlRepr = AppSession.deviceRegistry.lookup(callback.device, ApiRequestKind.DKControlInfo).getMap();
            Objects.requireNonNull(callback.controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            sensorRepr = AppSession.deviceRegistry.lookup(callback.device, ApiRequestKind.DKSensorInfo).getMap();
            Objects.requireNonNull(callback.controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            modelRepr = AppSession.deviceRegistry.lookup(callback.device, ApiRequestKind.DKModelInfo).getMap();
            if (callback.device.info.useNodeIdName) {
                if (basicRepr.containsKey("grp_name")) {
                    String name = "";
                    try {
                        // The group name is URL-decoded as UTF-8; if decoding throws
                        // UnsupportedEncodingException, the name stays empty.
                        name = URLDecoder.decode(basicRepr.get("grp_name"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    // An en_grp value of "1" means enabled. If en_grp is missing, get returns
                    // null, the outer catch takes the exception, and en_hol is not read.
                    Boolean enabled = Boolean.valueOf(basicRepr.get("en_grp").equals("1"));
                    callback.device.setStatus(enabled.booleanValue(), name);
                }
                if (basicRepr.containsKey("en_hol")) {
                    Boolean enabled2 = Boolean.valueOf(basicRepr.get("en_hol").equals("1"));
                    // An en_hol value of "1" sets reachable; any other value clears it.
                    callback.device.info.reachable = enabled2.booleanValue();
                }
            }
        } catch (NullPointerException e2) {
        }
        Objects.requireNonNull(callback.controller.activity);
        if (MainActivity.appState.demoState.demoEnabled) {
            DeviceNode deviceNode = callback.device;
            // Devices without useNodeIdName return here without being counted.
            if (!deviceNode.info.useNodeIdName) {
                return;
            }
            app.firmware.events.UnitListFragment list = callback.controller.deviceList;
            Objects.requireNonNull(list);
            String id = deviceNode.nodeId;
            boolean requestRefresh = false;
            if (list.units.size() > 0) {
                for (int i = 0; i < list.units.size(); i++) {
                    try {
                        // Every unit with a matching node id is visited; pending units are not
                        // updated but still trigger the refresh.
                        if (list.units.get(i).unitData.nodeId.equals(deviceNode.nodeId)) {
                            if (!list.units.get(i).pending) {
                                list.units.get(i).update(sensorRepr, controlRepr, basicRepr, deviceNode);
                            }
                            requestRefresh = true;
                        }
                    } catch (NullPointerException npe) {
                        npe.toString();
                    }
                }
                if (requestRefresh) {
                    list.clearViews();
                    list.refreshUnits(ResultCode.OK);
                } else if (list.inflater != null && list.getActivity() != null) {
                    UnitView item = new UnitView(list.inflater, (MainActivity) list.getActivity());
                    item.update(sensorRepr, controlRepr, basicRepr, deviceNode);
                    list.units.add(item);
                    list.clearViews();
                    list.refreshUnits(ResultCode.OK);
                }
            } else if (list.inflater != null && list.getActivity() != null) {
                UnitView item2 = new UnitView(list.inflater, (MainActivity) list.getActivity());
                item2.update(sensorRepr, controlRepr, basicRepr, deviceNode);
                list.units.add(item2);
                list.clearViews();
                list.refreshUnits(ResultCode.OK);
            }
            callback.controller.receivedCount++;
            // For example, with loaded true and pendingCount 2, the second parsed device resets
            // receivedCount to 0 and posts DeviceListRefresher with this response's result.
            if (callback.controller.loaded && callback.controller.receivedCount >= callback.controller.pendingCount) {
                callback.controller.receivedCount = 0;
                DeviceSyncManager.postStatusRefresh(callback.controller, response.result);
                return;
            }
            return;
        }
        Objects.requireNonNull(callback.controller.activity);
        // When the app state is not unlocked, the work moves to InfoFetchTask, which reads the
        // registry again and does its own counting; nothing is counted here.
        if (!MainActivity.appState.isUnlocked()) {
            Objects.requireNonNull(callback.controller);
            MainActivity.mainHandler.post(new InfoFetchTask(callback.controller, callback.device));
            return;
        }
        DeviceNode deviceNode2 = callback.device;
        if (!deviceNode2.info.useNodeIdName) {
            return;
        }
        // Only this path passes the model map; the demo path's update takes three maps.
        callback.controller.screen.addOrUpdateUnit(sensorRepr, controlRepr, basicRepr, modelRepr, deviceNode2);
        callback.controller.receivedCount++;
        if (callback.controller.loaded && callback.controller.receivedCount >= callback.controller.pendingCount) {
            callback.controller.receivedCount = 0;
            DeviceSyncManager.postStatusRefresh(callback.controller, response.result);
        }
    }
}
