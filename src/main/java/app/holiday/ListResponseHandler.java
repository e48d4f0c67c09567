/*
 * Reacts to the server's reply for a device's holiday request. OK loads that device's unit info,
 * TRUST_NG shows the owner's error, and EXPIRE or ACCOUNT_NG show the server-timeout dialog. Any
 * other result adds one to the owner's unitCount. Refresh replies are ignored.
 */
package app.holiday;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.dialog.ErrorDialogManager;
import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

public class ListResponseHandler implements ResponseListener {
    public final HolidayFragment owner;
    public final DeviceNode device;

    public ListResponseHandler(final HolidayFragment owner, final DeviceNode node) {
        this.owner = owner;
        this.device = node;
    }

    @Override
    public void handleUpdate(final ApiClient apiClient, final Response2 response) {
        final ResultCode resultCode = response.result;
        if (resultCode == ResultCode.OK) {
            HolidayFragment.loadUnitInfo(this.owner, this.device);
        } else if (resultCode == ResultCode.TRUST_NG) {
            HolidayFragment.showError(this.owner);
        } else if (resultCode != ResultCode.EXPIRE && resultCode != ResultCode.ACCOUNT_NG) {
            // Reads the device's first child, so the device needs at least one child here.
            final String unitId = this.device.children.get(0).nodeId;
            ++this.owner.unitCount;
        } else {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        }
    }

    @Override
    public void handleRefresh(final ApiClient apiClient, final Response2 response) {
    }
}
