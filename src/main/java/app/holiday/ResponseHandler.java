/*
 * Handles the update reply for a device, branching on its result code. OK loads the device's unit
 * info, TRUST_NG shows the owner's error, and EXPIRE or ACCOUNT_NG show the timeout dialog. Every
 * other code increments the owner's unitCount. Refresh replies do nothing.
 */
package app.holiday;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.dialog.ErrorDialogManager;
import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

public class ResponseHandler implements ResponseListener {
    public final HolidayFragment owner;

    public final DeviceNode fieldDevice;

    public ResponseHandler(final HolidayFragment owner, final DeviceNode device) {
        this.owner = owner;
        this.fieldDevice = device;
    }

    @Override
    public void handleUpdate(ApiClient apiClient, final Response2 response) {
        final ResultCode result = response.result;
        if (result == ResultCode.OK) {
            HolidayFragment.loadUnitInfo(this.owner, this.fieldDevice);
        } else if (result == ResultCode.TRUST_NG) {
            HolidayFragment.showError(this.owner);
        } else {
            // The early return keeps these two codes out of the unitCount tally below.
            if (result == ResultCode.EXPIRE || result == ResultCode.ACCOUNT_NG) {
                ErrorDialogManager.getInstance().showServerTimeoutError();
                return;
            }
            final String nodeId = this.fieldDevice.nodeId;
            ++this.owner.unitCount;
        }
    }

    @Override
    public void handleRefresh(final ApiClient apiClient, final Response2 response) {
    }
}
