/*
 * Reacts to the result delivered to handleUpdate for a unit on the consumption screen. TRUST_NG
 * shows the presenter's trust error, and EXPIRE or ACCOUNT_NG shows the server timeout dialog. Any
 * other result reloads the unit's info. Refresh callbacks are ignored.
 */
package app.consumption.view;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;

public class RefreshListener implements ResponseListener
{
    public final DeviceNode unitData;
    public final ConsumptionFragment presenter;

    public RefreshListener(final ConsumptionFragment presenter, final DeviceNode unitData)
    {
        super();
        this.presenter = presenter;
        this.unitData = unitData;
    }

    @Override
    public void handleUpdate(final ApiClient client,final Response2 response)
    {
        final ResultCode code = response.result;
        if (code == ResultCode.TRUST_NG) { ConsumptionFragment.showTrustError(presenter);
            return; }
        if ((code == ResultCode.EXPIRE) || (code == ResultCode.ACCOUNT_NG))
        { ErrorDialogManager.getInstance().showServerTimeoutError();
            return; }
        final ConsumptionFragment x = presenter;
        // Unlike PostRefreshListener, this calls into the fragment on the delivering thread, with
        // no post to the main handler.
        ConsumptionFragment.loadUnitInfo(x, unitData);
    }

    @Override
    public void handleRefresh(final ApiClient client,final Response2 response) {}
}
