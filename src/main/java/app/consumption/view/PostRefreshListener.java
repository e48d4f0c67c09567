/*
 * Reacts to the result delivered to handleUpdate for a unit on the consumption screen. TRUST_NG
 * shows the presenter's trust error, and EXPIRE or ACCOUNT_NG shows the server timeout dialog. Any
 * other result posts a ConsumptionListUpdater for the presenter and unit to the main thread.
 * Refresh callbacks are ignored.
 */
package app.consumption.view;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class PostRefreshListener implements ResponseListener
{
    public final DeviceNode unitData;
    public final ConsumptionFragment presenter;

    public PostRefreshListener(final ConsumptionFragment presenter, final DeviceNode unitData)
    {
        super();
        this.presenter = presenter;
        this.unitData = unitData;
    }

    @Override
    public void handleUpdate(final ApiClient result, Response2 response)
    {
        final ResultCode code = response.result;
        if (code == ResultCode.TRUST_NG) { ConsumptionFragment.showTrustError(this.presenter);
            return; }
        if ((code == ResultCode.EXPIRE) || (code == ResultCode.ACCOUNT_NG))
        { ErrorDialogManager.getInstance().showServerTimeoutError();
            return; }
        // A null presenter throws here, before anything is posted to the main thread.
        Objects.requireNonNull(presenter);
        MainActivity.mainHandler.post(new ConsumptionListUpdater(presenter, unitData));
    }

    @Override
    public void handleRefresh(final ApiClient result, Response2 response) {}
}
