/*
 * Handles the reply to the demand-setting read that applyDemandSetting sends, and acts on the
 * result code. A trust failure goes to the controller's error path, and an expired or account
 * failure opens the server-timeout dialog. Any other result posts a ShowSettingTask to the main
 * handler, which builds the unit card and counts the unit toward sentCount. Only handleUpdate
 * reacts to replies.
 */
package app.demand;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class ApplySettingHandler implements ResponseListener {
    public final DemandController controller;
    public final DeviceNode setting;

    public ApplySettingHandler(DemandController controller, DeviceNode setting) {
        this.controller = controller;
        this.setting = setting;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient client, Response2 response) {
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient client, Response2 response) {
        // These checks run in order, so a trust failure never reaches the timeout dialog or the
        // card-building branch.
        if (response.result == ResultCode.TRUST_NG) {
            DemandController.showTrustError(this.controller);
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            String.valueOf(client.getLabel());
            String.valueOf(response.result);
            response.info.getMap().toString();
            String token = this.setting.nodeId;
            DemandController demandController = this.controller;
            Objects.requireNonNull(demandController);
            DeviceNode deviceNode = this.setting;
            String.valueOf(deviceNode);
            // The card is built in a posted task, so view work runs on the main handler rather
            // than on the thread that delivered the reply.
            MainActivity.mainHandler.post(new ShowSettingTask(demandController, deviceNode));
        }
    }
}
