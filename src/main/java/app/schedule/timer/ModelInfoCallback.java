/*
 * Starts the per-unit request chain for the schedule timer screen. Unless the reply is a trust,
 * expiry or account failure, the shared PropertyRequest is turned into a model-info request and
 * resent with a BasicInfoCallback as its listener. Any other result code continues, OK or not. The
 * owner fragment, unit and request pass unchanged to the next callback.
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
 * Loads model information for the provided unit.
 */
public class ModelInfoCallback implements ResponseListener {
    public final DeviceNode unit;
    public final PropertyRequest request;
    public final ScheduleTimerFragment owner;

    public ModelInfoCallback(ScheduleTimerFragment owner, DeviceNode unit, PropertyRequest request) {
        this.owner = owner;
        this.unit = unit;
        this.request = request;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 response) {
        ResultCode code = response.result;
        if (code == ResultCode.TRUST_NG) {
            ScheduleTimerFragment.postErrorDialog(this.owner);
        } else if (code == ResultCode.EXPIRE || code == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            BasicInfoCallback callback = new BasicInfoCallback(this.owner, this.unit, this.request);
            this.request.kind = RequestType.DKModelInfo;
            this.request.listener = callback;
            // Nothing is sent when the owner has no activity, which ends the chain without adding
            // any view.
            if (owner.activity != null) {
                MainActivity.appState.connection.processGet(this.unit, this.request);
            }
        }
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 response) {
    }
}
