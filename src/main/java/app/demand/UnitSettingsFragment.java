/*
 * Builds the demand-setting screen by moving the unit cards held in unitViews into a new vertical
 * list inside the inflated scroll view, sorted by TimerEntryComparator. unitViews has to be filled
 * before the view is created. Each card's max-power view is shown or hidden according to its mode
 * label, and its demand icon is hidden. Clicking a card hands it to OpenTimerEditListener.
 */
package app.demand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import c.a.a.a.j.device.profile.ControlMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class UnitSettingsFragment extends Fragment {
    public MainActivity activity;
    public LinearLayout contentLayout;
    public ScrollView scrollView;
    /**
     * Cards keyed by a string; this map must be non-null before onCreateView runs, since its entry
     * set is read without a check.
     */
    public HashMap<String, DemandUnitCard> unitViews;
    public PowerSavingFragment controller;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.activity = (MainActivity) this.o();
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.power_saving_setting_base_unit_layout, container, false);
        this.scrollView = (ScrollView) linearLayout.findViewById(R.id.powersaving_setting_base_unit_scrollview);
        // A fresh content layout is made on each call; orientation 1 is LinearLayout.VERTICAL, so
        // cards stack top to bottom.
        this.contentLayout = new LinearLayout(this.activity);
        this.contentLayout.setOrientation(1);
        // A ScrollView accepts only one direct child, so it is emptied before the single content
        // layout is added below.
        this.scrollView.removeAllViews();
        if (this.unitViews.entrySet().size() == 0) {
            // Nothing to show: leave this screen by popping the back stack.
            if (this.r != null) {
                this.r.f(this.r.c(0).a(), 0);
            }
        } else {
            // HashMap iteration order is unspecified, so the entries are copied into a list and
            // sorted to give a fixed display order.
            final ArrayList<Map.Entry<String, DemandUnitCard>> list = new ArrayList<>(this.unitViews.entrySet());
            Collections.sort(list, new TimerEntryComparator(this));
            for (final Map.Entry<String, DemandUnitCard> entry : list) {
                final DemandUnitCard demandUnitCard = (DemandUnitCard) entry.getValue();
                final String modeLabel = demandUnitCard.modeLabel;
                // Max power is shown only for modes other than Auto and Schedule; the labels are
                // compared as formatted strings, so they must match AppUtils.getModeLabel exactly.
                if (!modeLabel.equals(AppUtils.getModeLabel(ControlMode.Auto)) && !modeLabel.equals(AppUtils.getModeLabel(ControlMode.Schedule))) {
                    demandUnitCard.maxPowerView.setVisibility(View.VISIBLE);
                } else {
                    demandUnitCard.maxPowerView.setVisibility(View.GONE);
                }
                demandUnitCard.demandIconView.setVisibility(View.GONE);
                final FrameLayout frameLayout = demandUnitCard.rootView;
                // Card views live in unitViews and outlive this view, so they may still sit in an
                // earlier layout; Android rejects adding a view that already has a parent, hence
                // the detach.
                final ViewGroup viewGroup = (ViewGroup) frameLayout.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(frameLayout);
                }
                this.contentLayout.addView(frameLayout);
                frameLayout.setOnTouchListener(new UnitTapListener(this));
                frameLayout.setOnClickListener(new OpenTimerEditListener(this, demandUnitCard));
            }
            this.scrollView.addView(this.contentLayout);
        }
        this.activity.updateActionBar(this.G(R.string.demand_setting_title), 2);
        this.u0(true);
        return linearLayout;
    }
}
