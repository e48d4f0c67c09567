/*
 * Handles the reply to a trust check for a unit. TRUST_NG shows the owner's error and EXPIRE or
 * ACCOUNT_NG show the timeout dialog; both stop there. Every other result, OK included, goes on to
 * load the unit's info. Refresh replies are ignored.
 */
package app.holiday;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.dialog.ErrorDialogManager;
import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

public class TrustStatusHandler implements ResponseListener {
    public final HolidayFragment owner;
    public final DeviceNode device;

    public TrustStatusHandler(final HolidayFragment owner, final DeviceNode unit) {
        this.owner = owner;
        this.device = unit;
    }

    @Override
    public void handleUpdate(final ApiClient controller, final Response2 response) {
        final ResultCode result = response.result;
        if (result == ResultCode.TRUST_NG) {
            HolidayFragment.showError(this.owner);
            return;
        }
        if (result == ResultCode.EXPIRE || result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
            return;
        }
        // Reached for any result not handled above, so codes other than OK also load the unit info
        // here.
        HolidayFragment.loadUnitInfo(this.owner, this.device);
    }

    @Override
    public void handleRefresh(final ApiClient apiClient, final Response2 response) {
    }
}
