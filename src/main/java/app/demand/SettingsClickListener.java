/*
 * Opens the per-unit settings screen. It hands the source fragment and a new HashMap holding its
 * unit-card mappings to UnitSettingsFragment.
 */
package app.demand;

import android.view.View;

import java.util.HashMap;

public class SettingsClickListener implements View.OnClickListener {
    public final PowerSavingFragment fragment;

    @Override
    public void onClick(View view) {
        UnitSettingsFragment settingsFragment = new UnitSettingsFragment();
        PowerSavingFragment source = settingsFragment.controller = this.fragment;
        // The new map holds the same card objects, so removing entries here leaves the source map
        // untouched, but changes to a card are seen by both.
        settingsFragment.unitViews = new HashMap<>(source.unitStates);
        this.fragment.activity.replaceFragment(settingsFragment, true);
    }

    public SettingsClickListener(PowerSavingFragment fragment) {
        this.fragment = fragment;
    }
}
