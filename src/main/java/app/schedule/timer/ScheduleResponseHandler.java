/*
 * Handles the reply to a schedule-timer request for one UnitTimerView of a ScheduleTimerFragment.
 * On success it looks up the stored ScheduleList for the request's first child node in
 * AppSession.deviceRegistry. It copies the list, its count per day and its enabled flag into the
 * view, and passes the entry for the active number to the fragment's handleItemError. Without a
 * stored list it updates the view's node status instead. Trust, expiry and account failures show
 * dialogs, and any other failure goes to handleItemError with no entry.
 */
package app.schedule.timer;

import java.util.Objects;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import appliance.schedule.ScheduleList;
import app.thermostat.codec.DeviceNode;
import us.peldarel.remoapp.MainActivity;

public class ScheduleResponseHandler implements ResponseListener {
    public final ScheduleTimerFragment owner;
    public final DeviceNode request;
    public final UnitTimerView target;

    public ScheduleResponseHandler(ScheduleTimerFragment owner, DeviceNode request, UnitTimerView target) {
        this.owner = owner;
        this.request = request;
        this.target = target;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 response) {
        if (response.result == ResultCode.OK) {
            Objects.requireNonNull(owner.activity);
            Objects.requireNonNull(MainActivity.appState);
            // The request must have at least one child node, because get(0) throws on an empty
            // list.
            ScheduleList schedule = (ScheduleList) AppSession.deviceRegistry.lookup(this.request.children.get(0), ApiRequestKind.DKScheduleTimerSetting);
            if (schedule != null) {
                String str = this.target.unitNameText + ":ScheduleTimer Result : " + response.result;
                String unitNameText = this.target.unitNameText;
                schedule.map.toString();
                // If the fragment's view for this node is marked busy, refreshItemViews is called
                // with 1 and no view instead, and the target keeps its old schedule fields.
                if (this.owner.itemViews.containsKey(request.nodeId) && this.owner.itemViews.get(request.nodeId).busy) {
                    this.owner.refreshItemViews(1, null);
                    return;
                }
                UnitTimerView unitTimerView = this.target;
                unitTimerView.scheduleList = schedule;
                unitTimerView.maxTimers = schedule.scheduleCountPerDay;
                unitTimerView.showEnabled = schedule.enabledFlag;
                int weekType = schedule.activeNumber;
                // activeNumber 1, 2 or 3 selects entry 0, 1 or 2. Any other value still updates
                // the view's fields but makes no further call.
                if (weekType == 1) {
                    this.owner.handleItemError(this.target, response.result, schedule.getEntry(0));
                } else if (weekType == 2) {
                    this.owner.handleItemError(this.target, response.result, schedule.getEntry(1));
                } else if (weekType == 3) {
                    this.owner.handleItemError(this.target, response.result, schedule.getEntry(2));
                }
            } else {
                this.target.updateNodeStatus();
                // With no stored list, the view's node status is updated first and then
                // refreshItemViews is called with 2 for this view.
                this.owner.refreshItemViews(2, this.target);
            }
        } else if (response.result == ResultCode.TRUST_NG) {
            ScheduleTimerFragment.postErrorDialog(this.owner);
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            UnitTimerView unitTimerView2 = this.target;
            String str2 = unitTimerView2.unitNameText;
            // Failures other than the three handled above pass the result code on with a null
            // entry.
            this.owner.handleItemError(unitTimerView2, response.result, null);
        }
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 response) {
    }
}
