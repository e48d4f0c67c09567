/*
 * Opens the error dialog that matches a unit's status when its row is tapped. onClick checks the
 * stored status against four values and calls the shared ErrorDialogManager once. Any other status
 * does nothing.
 */
package app.consumption.view;

import android.view.View;

import app.devicesync.UnitStatus;
import app.dialog.ErrorDialogManager;
import app.thermostat.codec.DeviceNode;

import us.peldarel.remoapp.MainActivity;

public class ErrorClickListener implements View.OnClickListener
{
    public final UnitStatus status;
    public final DeviceNode unit;

    public ErrorClickListener(final UnitItemView x, final UnitStatus status, final DeviceNode unit)
    {
        this.status = status;
        this.unit = unit;
    }

    @Override
    public void onClick(final View view)
    {
        // For a network error, the unit's useNodeIdName flag chooses the server dialog when true
        // and the adapter dialog otherwise.
        if (status == UnitStatus.NETWORK_ERROR)
        {
            if (unit.info.useNodeIdName) { ErrorDialogManager.getInstance().showServerCommError(0); }
            else { ErrorDialogManager.getInstance().showAdapterCommError(0); }
        }

        if (status == UnitStatus.UNIT_ERROR) { ErrorDialogManager.getInstance().showUnitError(0); }
        if (status == UnitStatus.COM_ERROR) { ErrorDialogManager.getInstance().showUnitCommError(0); }

        // Only this case goes through the main handler; the other dialogs open directly inside
        // onClick.
        if (status == UnitStatus.COMMON_DEFAULT)
        { MainActivity.mainHandler.post(new Runnable()
        {
            @Override
            public void run() { ErrorDialogManager.getInstance().showUnitNotSupported(); }
        }); }
    }
}
