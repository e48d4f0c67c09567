/*
 * Handles a unit's reply and chooses how that unit goes on. After the trust and expiry checks, it
 * classifies the unit's status. For statuses that pass, it sends a DKModelInfo read answered by
 * SettingResponseHandler; otherwise the unit is counted as finished. Each time, it posts
 * ReloadAfterResponseTask if sentCount equals the fragment's unitCount.
 */
package app.demand;

import app.devicesync.UnitStatus;
import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class DemandResponseHandler implements ResponseListener {
    public final DemandController controller;
    public final DeviceNode setting;

    public DemandResponseHandler(DemandController controller, DeviceNode setting) {
        this.controller = controller;
        this.setting = setting;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient client, Response2 response) {
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient client, Response2 response) {
        if (response.result == ResultCode.TRUST_NG) {
            DemandController.showTrustError(this.controller);
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            // Only the ordinal of the resolved status is used; its constant names are never
            // checked.
            int ordinal = UnitStatus.resolveStatusDetailed(this.controller.activity, this.setting, this.setting.info.useNodeIdName).ordinal();
            // Ordinals 0, 2, 3, 4 and 5 skip the unit. Ordinal 1 or 6, for example, sends the
            // model-info request.
            boolean canSendRequest = ordinal != 0 && ordinal != 2 && ordinal != 3 && ordinal != 4 && ordinal != 5;
            if (canSendRequest) {
                DemandController demandController = this.controller;
                DeviceNode deviceNode = this.setting;
                Objects.requireNonNull(demandController);
                ApiRequest o_req = new PropertyRequest();
                o_req.kind = RequestType.DKModelInfo;
                o_req.listener = new SettingResponseHandler(demandController, deviceNode);
                // When activity is null, no request is sent and this unit is not counted here.
                if (demandController.activity != null) {
                    Objects.requireNonNull(MainActivity.appState);
                    AppSession.connection.processGet(deviceNode, o_req);
                }
            } else {
                // A skipped unit counts as finished at once, so the total can still reach
                // unitCount.
                this.controller.sentCount++;
            }
            // In the send branch sentCount does not change here; that unit is counted later,
            // further along the chain.
            if (this.controller.sentCount == this.controller.settings.unitCount) {
                MainActivity.mainHandler.post(new ReloadAfterResponseTask(this));
            }
        }
    }
}
