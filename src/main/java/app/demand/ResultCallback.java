/*
 * Handles the server's reply to a demand-setting request and routes it by result code. A trust
 * failure shows the controller's trust error, and an expired session or account failure shows the
 * server timeout dialog. Every other code applies the pending request through the controller.
 */
package app.demand;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;

public class ResultCallback implements ResponseListener {
    public final DemandController manager;
    public final DeviceNode request;

    public ResultCallback(DemandController manager, DeviceNode request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void handleUpdate(ApiClient apiClient, Response2 response) {
        ResultCode result = response.result;
        if (result == ResultCode.TRUST_NG) {
            DemandController.showTrustError(manager);
        }
        else if (result == ResultCode.EXPIRE || result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        }
        else {
            // This branch covers every result code not matched above, not just an explicit success
            // code.
            DemandController.applyDemandSetting(manager, request);
        }
    }

    @Override
    public void handleRefresh(ApiClient apiClient, Response2 response) { }
}
