/*
 * Handles the reply to one unit's schedule timer info request, which
 * ScheduleTimerFragment.addOrUpdateItem sends. An OK reply starts a second request for the body of
 * the active schedule and hands the same fragment, node and unit to ScheduleResponseHandler. Any
 * other reply ends here, either with an error dialog or with a call to the fragment's
 * handleItemError.
 */
package app.schedule.timer;

import app.thermostat.codec.PropertyRequest;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.dialog.ErrorDialogManager;
import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import appliance.schedule.ScheduleList;

import java.util.HashMap;

import us.peldarel.remoapp.MainActivity;

public class ScheduleSetCallback implements ResponseListener {

    /**
     * These are the fragment, node and unit of the request this callback answers, and they are
     * passed on unchanged to the next handler.
     */
    public final ScheduleTimerFragment owner;
    public final DeviceNode node;
    public final UnitTimerView unit;

    public ScheduleSetCallback(ScheduleTimerFragment owner, DeviceNode node, UnitTimerView unit) {
        this.owner = owner;
        this.node = node;
        this.unit = unit;
    }

    @Override
    public void handleRefresh(ApiClient connectedTerminalTask, Response2 response) {
    }

    @Override
    public void handleUpdate(ApiClient connectedTerminalTask, final Response2 response) {
        // An OK result sends a second request for the schedule body and does not count the unit
        // yet, because ScheduleResponseHandler does that. Any other result ends the unit's loading
        // here.
        ResultCode resultCode = (ResultCode)response.result;
        ScheduleList settings;
        if(resultCode == ResultCode.OK) {
            ScheduleTimerFragment owner = this.owner;
            DeviceNode node = this.node;
            UnitTimerView unit = this.unit;
            settings = (ScheduleList)response.info;
            // The active schedule number is turned into text and sent as the target of the body
            // request.
            String deviceId = String.valueOf(settings.activeNumber);
            // request the schedule timer body of this schedule
            HashMap<String, String> params = new HashMap<String, String>();
            PropertyRequest request = new PropertyRequest();
            request.kind = RequestType.DKScheduleTimerBodySetting;
            // The target parameter is listed as a requested property and also given its value in
            // the body map below.
            request.properties.add("target");
            request.listener = new ScheduleResponseHandler(owner, node, unit);
            ApiRequestBody body = new ApiRequestBody();
            body.type = ApiRequestKind.DKScheduleTimerSetting;
            params.put("target", deviceId);
            body.map = params;
            request.info = body;
            MainActivity.appState.connection.processGet(node, request);
            return;
        }
        // These three results show a dialog and return without calling handleItemError, so this
        // unit is not counted toward the fragment's pendingCount.
        if(resultCode == ResultCode.TRUST_NG) {
            ScheduleTimerFragment.postErrorDialog(this.owner);
        } else if(resultCode == ResultCode.EXPIRE || resultCode == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            UnitTimerView unit = this.unit;
            String unitName = unit.unitNameText;
            this.owner.handleItemError(unit, resultCode, null);
        }
    }
}
