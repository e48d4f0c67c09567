/*
 * Runs on the main handler once a sync's devices have been counted. It prunes units whose node id
 * was not among the synced ids and redraws the list. In demo mode it works on the firmware events
 * fragment, otherwise on the unit list screen; both paths prune units, then groups, then drop
 * groups left empty. Afterwards the collected ids are cleared, polling may start, and the progress
 * and loading indicators are hidden.
 */
package app.devicesync;

import android.widget.TextView;

import app.core.RefreshTask;
import app.core.DeviceManager;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import us.peldarel.remoapp.MainActivity;

public class DeviceListRefresher implements Runnable {
    public final DeviceSyncManager controller;
    public final ResultCode status;

    public DeviceListRefresher(DeviceSyncManager controller2, ResultCode status2) {
        controller = controller2;
        status = status2;
    }

    @Override
    public void run() {
        // Only the net-status registry entry is touched here: its note is cleared for each removed
        // device.
        ApiRequestKind reqKind = ApiRequestKind.DKNetStatus;
        Objects.requireNonNull(controller.activity);
        if (MainActivity.appState.demoState.demoEnabled) {
            app.firmware.events.UnitListFragment list = controller.deviceList;
            ArrayList<String> ids = controller.deviceIds;
            // Removing at i shifts later items left, so i-- makes the next pass look at the item
            // that moved into slot i.
            for (int i = 0; i < list.units.size(); i++) {
                DeviceNode node = list.units.get(i).unitData;
                if (node != null && !ids.contains(node.nodeId)) {
                    Objects.requireNonNull(list.mainActivity);
                    Objects.requireNonNull(MainActivity.appState);
                    ((FlagState) AppSession.deviceRegistry.lookup(node, reqKind)).note = "";
                    list.units.remove(i);
                    i--;
                }
            }
            for (UnitGroupView group : list.unitGroups.values()) {
                group.removeUnitsNotIn(ids);
            }
            // Empty groups are removed through the iterator, since removing from values() during a
            // for-each would throw ConcurrentModificationException.
            Iterator<UnitGroupView> gi = list.unitGroups.values().iterator();
            while (gi.hasNext()) {
                if (gi.next().units.size() == 0) {
                    gi.remove();
                }
            }
            TextView timeText = controller.deviceList.refreshTimeText;
            if (timeText != null) {
                AppUtils.updateRefreshTime(timeText);
            }
            controller.deviceList.clearViews();
            controller.deviceList.refreshUnits(status);
        } else {
            UnitListFragment list = controller.screen;
            ArrayList<String> ids = controller.deviceIds;
            // Walking backwards lets remove(i4) run without skipping items, because only
            // already-visited indexes shift.
            for (int i4 = list.units.size() - 1; i4 >= 0; i4--) {
                if (ids.indexOf(list.units.get(i4).unitData.nodeId) == -1) {
                    // A removed device also has its local password flag reset with an empty value.
                    list.units.get(i4).unitData.setLocalPassword(false, "");
                    // A null activity, app state or registry entry throws NullPointerException,
                    // which is ignored so the unit is still removed.
                    try {
                        Objects.requireNonNull(list.activity);
                        Objects.requireNonNull(MainActivity.appState);
                        ((FlagState) AppSession.deviceRegistry.lookup(list.units.get(i4).unitData, reqKind)).note = "";
                    } catch (NullPointerException e) {
                    }
                    list.units.remove(i4);
                }
            }
            for (UnitGroupView group : list.groups.values()) {
                group.removeUnitsNotIn(ids);
            }
            Iterator<UnitGroupView> gi = list.groups.values().iterator();
            while (gi.hasNext()) {
                if (gi.next().units.size() == 0) {
                    gi.remove();
                }
            }
            AppUtils.updateRefreshTime(controller.screen.refresh_time);
            controller.screen.clearViews();
            controller.screen.refreshViews();
        }
        // Clearing the ids lets the next sync start collecting from empty, so a device must report
        // again to survive the next prune.
        controller.deviceIds.clear();
        if (MainActivity.isResumed && (controller.screen.shouldAutoLogin() || controller.deviceList.shouldAutoLogin())) {
            Objects.requireNonNull(controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            DeviceManager client = AppSession.client;
            // Start polling every 60 seconds unless it is already running.
            if (!client.polling) {
                // Any older timer is cancelled first, and a new Timer is created because a
                // cancelled java.util.Timer cannot schedule tasks again.
                Timer timer = client.refreshTimer;
                if (timer != null) {
                    timer.cancel();
                    client.refreshTimer = null;
                }
                client.refreshTimer = new Timer();
                RefreshTask task = new RefreshTask(client);
                client.refreshTimer.schedule(task, TimeUnit.SECONDS.toMillis(60L), 60000L);
            }
            // polling is set whenever this block runs, so a later pass skips the scheduling.
            client.polling = true;
        }
        Objects.requireNonNull(controller);
        // The indicators are hidden in a second posted task, which runs after this one returns.
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DeviceListRefresher.this.controller.activity.showProgress(false);
                DeviceListRefresher.this.controller.activity.showLoadingBar(false);
            }
        });
        MainActivity activity2 = controller.activity;
    }
}
