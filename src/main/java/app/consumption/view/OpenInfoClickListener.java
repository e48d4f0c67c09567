/*
 * Opens the update screen for a unit row: onClick builds a StartUpdateFragment that carries the
 * unit and swaps it in through the owning row's activity; the row itself is not passed on.
 */
package app.consumption.view;

import android.view.View;

import app.firmware.ui.StartUpdateFragment;
import app.thermostat.codec.DeviceNode;

public class OpenInfoClickListener implements View.OnClickListener
{
    public final UnitItemView owner;
    public final DeviceNode unit;

    public OpenInfoClickListener(final UnitItemView owner, final DeviceNode unit)
    {
        super();
        this.owner = owner;
        this.unit = unit;
    }

    @Override
    public void onClick(View v)
    {
        StartUpdateFragment listener = new StartUpdateFragment();
        listener.device = unit;
        owner.activity.replaceFragment(listener, true);
    }
}
