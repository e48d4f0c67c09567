/*
 * Opens the detail screen for a unit row: onClick builds an AdapterRegisterFragment, gives it the
 * unit and the owning row, and swaps it in through the row's activity.
 */
package app.consumption.view;

import android.view.View;

import app.thermostat.codec.DeviceNode;
import app.ui.settings.AdapterRegisterFragment;

public class OpenDetailClickListener implements View.OnClickListener
{
    public final UnitItemView owner;
    public final DeviceNode unit;

    public OpenDetailClickListener(final UnitItemView owner, final DeviceNode unit)
    {
        super();
        this.owner = owner;
        this.unit = unit;
    }

    @Override
    public void onClick(View v)
    {
        AdapterRegisterFragment listener = new AdapterRegisterFragment();
        listener.unit = unit;
        listener.unitItemView = owner;
        owner.activity.replaceFragment(listener, true);
    }
}
