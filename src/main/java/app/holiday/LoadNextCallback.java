/*
 * Handles the reply to the sensor-info request in the loading chain. Except for TRUST_NG, EXPIRE
 * and ACCOUNT_NG, which show dialogs and stop this device's chain, it calls loadUnitInfo again.
 */
package app.holiday;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.dialog.ErrorDialogManager;

public class LoadNextCallback implements ResponseListener {
    public final HolidayFragment owner;
    public final DeviceNode device;

    public LoadNextCallback(HolidayFragment fragment, DeviceNode device) {
        this.owner = fragment;
        this.device = device;
    }
    @Override
    public void handleUpdate(ApiClient result, Response2 response) {
        if (response.result == ResultCode.TRUST_NG) {
            HolidayFragment.showError(owner);
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            // loadUnitInfo re-checks the registry, so it either requests what is still missing or
            // builds the unit.
            HolidayFragment.loadUnitInfo(owner, device);
        }
    }

    @Override
    public void handleRefresh(ApiClient result, Response2 response) {
    }
}
