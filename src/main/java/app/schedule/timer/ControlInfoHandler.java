/*
 * Handles the reply to a device request made for a ScheduleTimerFragment. A trust failure posts
 * the fragment's error dialog, and an expired or rejected account shows the server timeout error.
 * Any other result sends the same request again as a control-info read. The reply to that resend
 * goes to a new ModelInfoCallback built from the same fragment, node and request.
 */
package app.schedule.timer;

import java.util.Objects;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.remoapp.MainActivity;

public class ControlInfoHandler implements ResponseListener {
    public final ScheduleTimerFragment owner;
    public final DeviceNode request;
    public final PropertyRequest response;

    public ControlInfoHandler(ScheduleTimerFragment owner, DeviceNode request, PropertyRequest response) {
        this.owner = owner;
        this.request = request;
        this.response = response;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 response) {
        if (response.result == ResultCode.TRUST_NG) {
            ScheduleTimerFragment.postErrorDialog(this.owner);
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        }
        else {
            final ScheduleTimerFragment owner = this.owner;
            final DeviceNode request = this.request;
            final PropertyRequest propertyRequest = this.response;
            Objects.requireNonNull(owner);
            // The same PropertyRequest is reused: its kind and listener are overwritten
            // before resending.
            propertyRequest.kind = RequestType.DKControlInfo;
            propertyRequest.listener = new ModelInfoCallback(owner, request, propertyRequest);
            // The resend only happens while the owner's activity field is set; otherwise the chain
            // stops here and no further callback is registered.
            if (owner.activity != null) {
                Objects.requireNonNull(MainActivity.appState);
                AppSession.connection.processGet(request, propertyRequest);
            }
        }
    }

    /**
     * Refresh notifications are ignored by this listener.
     */
    @Override
    public void handleRefresh(ApiClient client, Response2 response) {
    }
}
