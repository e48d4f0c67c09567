/*
 * Handles a tap on a unit entry. It builds a DemandSettingFragment, binds it to the list
 * fragment's controller and this entry, then passes it to the list fragment's activity through
 * replaceFragment with true.
 */
package app.demand;

import android.view.View;

public class OpenTimerEditListener implements View.OnClickListener
{
    public final UnitSettingsFragment fragment;
    public final DemandUnitCard entry;

    public OpenTimerEditListener(UnitSettingsFragment paramTimerUnitListFragment, DemandUnitCard paramMap)
    {
        this.fragment = paramTimerUnitListFragment;
        this.entry = paramMap;
    }

    @Override
    public void onClick(View paramView)
    {
        DemandSettingFragment unitFragment = new DemandSettingFragment();
        unitFragment.bind(fragment.controller, this.entry);
        this.fragment.activity.replaceFragment(unitFragment, true);
    }
}
