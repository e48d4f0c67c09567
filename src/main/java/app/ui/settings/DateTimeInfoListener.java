/*
 * Listener for the date/time read that UnitSettingsFragment sends. It keeps no reference to the
 * fragment and reacts only in handleUpdate, where an expired or rejected-account result shows the
 * server timeout error.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

public class DateTimeInfoListener implements ResponseListener {
    public DateTimeInfoListener(UnitSettingsFragment fragment) {
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient apiClient, Response2 response) {
        ResultCode resultCode = response.result;
        // Every other result, OK included, produces no visible effect here.
        if (resultCode == ResultCode.EXPIRE || resultCode == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        }
        String.valueOf(apiClient.getLabel());
        String.valueOf(response.result);
        response.info.getMap().toString();
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient apiClient, Response2 response) {
    }
}
