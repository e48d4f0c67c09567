/*
 * Handles the reply to the model-info request that ModelInfoCallback sends, then chains the next
 * request for the same unit. On OK the reply's info map is stored in the owner's itemSettings
 * under the unit's nodeId. The same PropertyRequest is then reused as a basic-info request whose
 * reply goes to ApplyResultHandler. Trust, expiry and account failures raise dialogs; any other
 * failure adds a UnitTimerView for the unit instead.
 */
package app.schedule.timer;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.dialog.ErrorDialogManager;

import us.peldarel.remoapp.MainActivity;

/**
 * Loads basic information for the provided unit.
 */
public class BasicInfoCallback implements ResponseListener {
    public final DeviceNode unit;
    public final PropertyRequest request;
    public final ScheduleTimerFragment owner;

    public BasicInfoCallback(ScheduleTimerFragment owner, DeviceNode unit, PropertyRequest request) {
        this.owner = owner;
        this.unit = unit;
        this.request = request;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 response) {
        ResultCode code = response.result;
        if (code == ResultCode.OK) {
            this.owner.itemSettings.put(this.unit.nodeId, response.info.getMap());
            ApplyResultHandler handler = new ApplyResultHandler(this.owner, this.unit);
            // The request object is changed and resent, not replaced, so its kind and listener now
            // belong to the next step of the chain.
            this.request.kind = RequestType.DKBasicInfo;
            this.request.listener = handler;
            // With no activity on the owner the chain ends here, with neither a request nor a
            // view.
            if (this.owner.activity != null) {
                MainActivity.appState.connection.processGet(this.unit, this.request);
            }
        } else {
            if (code == ResultCode.TRUST_NG) {
                ScheduleTimerFragment.postErrorDialog(this.owner);
            } else if (code == ResultCode.EXPIRE || code == ResultCode.ACCOUNT_NG) {
                ErrorDialogManager.getInstance().showServerTimeoutError();
            } else {
                this.owner.addOrUpdateItem(new UnitTimerView(this.owner.layoutInflater, this.owner.activity, this.unit), this.unit);
            }
        }
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 response) {
    }
}
