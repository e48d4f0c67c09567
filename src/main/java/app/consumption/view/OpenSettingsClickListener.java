/*
 * Opens the PIN input screen for a unit row: onClick builds a PinInputFragment, sets its device to
 * the unit and its session to the owning row, then swaps it in through that row's activity.
 */
package app.consumption.view;

import android.view.View;

import app.thermostat.codec.DeviceNode;
import app.ui.settings.PinInputFragment;

public class OpenSettingsClickListener implements View.OnClickListener
{
    public final UnitItemView owner;
    public final DeviceNode unit;

    public OpenSettingsClickListener(final UnitItemView owner, final DeviceNode unit)
    {
        super();
        this.owner = owner;
        this.unit = unit;
    }

    @Override
    public void onClick(View v)
    {
        PinInputFragment listener = new PinInputFragment();
        listener.device = unit;
        listener.session = owner;
        owner.activity.replaceFragment(listener, true);
    }
}
