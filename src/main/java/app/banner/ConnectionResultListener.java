/*
 * Handles the unit's reply to a refresh. Error results are routed to a dialog or to a UI redirect.
 * Any other result waits one second and then asks the fetcher for control info. Update replies are
 * ignored.
 */
package app.banner;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import us.peldarel.remoapp.MainActivity;

public class ConnectionResultListener implements ResponseListener {
    public final DeviceStatusFetcher controller;

    public ConnectionResultListener(DeviceStatusFetcher controller) {
        this.controller = controller;
    }

    @Override
    public void handleUpdate(ApiClient apiClient, Response2 response) {
    }

    @Override
    public void handleRefresh(ApiClient device, Response2 response) {
        var code = response.result;

        // These values are evaluated but not used
        String.valueOf(device.getLabel());
        String.valueOf(code);
        response.info.getMap().toString();

        // On an authentication failure, ReconnectRunnable shows the error dialog from the main
        // handler, and no control info is requested.
        if (code == ResultCode.AUTH_NG) {
            // 認証エラー
            var r = new ReconnectRunnable(this, device);
            MainActivity.mainHandler.post(r);
            return;
        }

        else if (code == ResultCode.TRUST_NG) {
            // A trust failure goes to postUiUpdate, which posts a ScheduleRedirectTask to the main
            // handler.
            DeviceStatusFetcher.postUiUpdate(controller);
            return;
        }

        else if (code == ResultCode.EXPIRE || code == ResultCode.ACCOUNT_NG) {
            // Both the expiry result and the account result end the chain with the timeout dialog.
            var dialog = ErrorDialogManager.getInstance();
            dialog.showServerTimeoutError();
            return;
        }

        // Every other result, including success, blocks the calling thread for 1000 ms before the
        // next read. An interrupt only cuts the wait short.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) { }

        DeviceStatusFetcher.requestControlInfo(controller);
    }
}
