/*
 * Handles status update replies for a DeviceStatusFetcher. Failure codes lead to redirect,
 * authentication or timeout handling and stop there. Otherwise the device's cached schedule
 * setting is read, and if enabled, the next scheduled entry from today onward is found and its
 * operation applied and saved. Every reply that passes the error checks ends with a request for
 * control info.
 */
package app.banner;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.DeviceInfoStore;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import camera.settings.parser.ModeSetting;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.ScheduleList;

import us.peldarel.remoapp.MainActivity;

public class StatusCallback implements ResponseListener {
    public final DeviceStatusFetcher controller;
    
    public StatusCallback(DeviceStatusFetcher controller) {
        this.controller = controller;
    }
    
    @Override
    public void handleUpdate(ApiClient token, Response2 response) {
        DeviceStatusFetcher ctrl = this.controller;
        // Replies that arrive while the fetcher is loading are dropped with no further work.
        if (ctrl.isLoading)
            return;
        
        ResultCode status = response.result;
        if (status == ResultCode.TRUST_NG) {
            // Redirect and authentication handling are posted to the main handler, while the
            // timeout dialog is shown from the calling thread.
            MainActivity.mainHandler.post(new ScheduleRedirectTask(ctrl));
            return;
        }
        
        if (status == ResultCode.AUTH_NG) {
            MainActivity.mainHandler.post(new AuthStateTask(this, token));
            return;
        }
        
        if (status == ResultCode.EXPIRE || status == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
            return;
        }
        // else: proceed to process schedule info
        
        DeviceInfoStore info = ctrl.activity.appState.deviceRegistry;
        // Reads the cached schedule for the first child of the fetcher's unit; the cast assumes
        // this request kind is stored as a ScheduleList.
        ScheduleList schedList = (ScheduleList)info.lookup
                (ctrl.unitInfo.children.get(0),
                        ApiRequestKind.DKScheduleTimerSetting);
        
        if (schedList.enabledFlag) {
            int pos;
            try {
                // Active numbers 1 to 3 select entries 0 to 2. Any other value, or a
                // NullPointerException while reading it, falls back to entry 0: 2 gives 1 and 4
                // gives 0.
                int idx = schedList.activeNumber;
                pos = (idx > 0 && idx <= 3) ? (idx - 1) : 0;
            } catch (NullPointerException npe) {
                npe.toString();
                pos = 0;
            }
            
            ctrl.preferences.dataSource = schedList.getEntry(pos);
            ScheduleSelector sel = ctrl.preferences;
            sel.updateCurrentTime();
            // Cleared so that an entry left from an earlier reply does not end the search early.
            sel.selectedEntry = null;
            

            // look from today to the end of the week first, then wrap around to the start
            for (int i = sel.dayOfWeek; i < 7; i++) {
                sel.selectEntry(i, "first");
                if (sel.selectedEntry != null) {
                    break;
                }
            }
            if (sel.selectedEntry == null) {
                for (int i = 0; i <= sel.dayOfWeek; i++) {
                    sel.selectEntry(i, "second");
                    if (sel.selectedEntry != null) {
                        break;
                    }
                }
            }
            
            ScheduleEntry entry = sel.selectedEntry;
            if (entry != null) {
                Enum<?> foundType = entry.day;
                foundType.toString();
                sel.selectedEntry.time.toString();
                ModeSetting cond = sel.selectedEntry.operation;
                boolean enabled = cond.enabled;
                cond.apply();
                sel.selectedEntry.operation.save();
                String.valueOf(enabled);
            }
        }
        
        // Reached on both the enabled and the disabled schedule paths.
        DeviceStatusFetcher.requestControlInfo(this.controller);
    }
    
    @Override
    public void handleRefresh(ApiClient token, Response2 response) {
    }
}
