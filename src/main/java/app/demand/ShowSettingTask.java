/*
 * Runs on the main handler after a unit's demand setting has been read. It loads the stored demand
 * values for the node and limits the fragment's pollCount to scdl_per_day. It then builds a
 * TimerSettingsModel and a DemandUnitCard and registers the card under the node's id. Last, it
 * counts the unit toward sentCount and redraws once all units are counted. A null node does
 * nothing, not even the count.
 */
package app.demand;

import app.remote.dispatch.AppSession;
import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.ApiRequestKind;
import us.peldarel.remoapp.MainActivity;

import java.util.HashMap;
import java.util.Objects;

public class ShowSettingTask implements Runnable {
    public final DemandController controller;
    public final DeviceNode setting;

    @Override
    public void run() {
        if(setting != null ) {
            try {
                Objects.requireNonNull(this.controller.activity);
                Objects.requireNonNull(MainActivity.appState);
                HashMap<String, String> values = AppSession.deviceRegistry.lookup(this.setting, ApiRequestKind.DKDemandSetting).getMap();
                values.toString();
                // Falls back to 4 when scdl_per_day is missing or not numeric, because
                // Integer.parseInt throws NumberFormatException for null as well. "6" gives 6.
                int maxPollCount = 4;
                try {
                    maxPollCount = Integer.parseInt(values.get("scdl_per_day"));
                } catch (NumberFormatException e) {
                }
                // pollCount 0 means not set yet. With a maximum of 4, pollCount 0 or 7 becomes 4
                // and pollCount 3 stays.
                if (this.controller.settings.pollCount == 0 || this.controller.settings.pollCount > maxPollCount) {
                    this.controller.settings.pollCount = maxPollCount;
                }
                this.controller.deviceLoader = new TimerSettingsModel(this.controller.activity, this.setting);
                DemandUnitCard card = new DemandUnitCard(this.controller.activity, this.controller.inflater, this.setting, this.controller.deviceLoader);
                // A card without a root view is not registered, but the unit is still counted
                // below.
                if (card.rootView != null) {
                    // A later card for the same nodeId replaces the earlier one.
                    this.controller.settings.unitStates.put(this.setting.nodeId, card);
                    this.controller.settings.refreshUnitList();
                    if (this.controller.settings.pendingSwitch) {
                        MainActivity.mainHandler.post(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                         controller.settings.updateSettingsView();
                                                          }
                                                      }
                        );
                    }
                }
            } catch (NullPointerException e) {
            }
            DemandController demandController = this.controller;
            // Each non-null node counts once, and the redraw runs when the count equals unitCount.
            int i = demandController.sentCount + 1;
            demandController.sentCount = i;
            if (i == this.controller.settings.unitCount) {
                this.controller.settings.updateSettingsView();
            }
        }
    }

    public ShowSettingTask(DemandController controller, DeviceNode setting) {
        this.controller = controller;
        this.setting = setting;
    }
}
