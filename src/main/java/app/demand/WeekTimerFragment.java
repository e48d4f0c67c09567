/*
 * Drives a week-tab screen of timer rows. A tap on a day tab changes selectedDay;
 * updateSelectedDay then recolors every tab and bar, shows only that day's row layout, and enables
 * or disables the add control by comparing the row count with timerConfig.pollCount. One onTouch
 * serves both the tabs and the add-item layer, telling them apart by view id. The tab, bar and
 * layout maps must be populated, and timerLayouts, addButton, addItemLayer, timerConfig and
 * activity must be non-null, before any touch or updateSelectedDay call.
 */
package app.demand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.util.AppUtils;
import appliance.schedule.Weekday;
import c.a.a.a.j.device.profile.WifiInfo;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class WeekTimerFragment extends Fragment implements View.OnTouchListener {
    public MainActivity activity;
    public LayoutInflater inflater;
    public TimerSettingsModel timerModel;
    public LinearLayout tabContainer;
    public TextView sundayTab;
    public TextView mondayTab;
    public TextView tuesdayTab;
    public TextView wednesdayTab;
    public TextView thursdayTab;
    public TextView fridayTab;
    public TextView saturdayTab;
    public View sundayBar;
    public View mondayBar;
    public View tuesdayBar;
    public View wednesdayBar;
    public View thursdayBar;
    public View fridayBar;
    public View saturdayBar;
    public HashMap<Weekday, TreeMap<Integer, WifiInfo>> timersByDay;
    /**
     * Tabs, underline bars and row layouts share Weekday keys; updateSelectedDay looks up a bar
     * for every tab, so each tab's day needs a bar entry.
     */
    public HashMap<Weekday, TextView> dayTabs = new HashMap();
    public HashMap<Weekday, View> dayBars = new HashMap();
    public HashMap<Weekday, LinearLayout> dayLayouts = new HashMap();
    public List<LinearLayout> timerLayouts;
    public LinearLayout sundayLayout;
    public LinearLayout mondayLayout;
    public LinearLayout tuesdayLayout;
    public LinearLayout wednesdayLayout;
    public LinearLayout thursdayLayout;
    public LinearLayout fridayLayout;
    public LinearLayout saturdayLayout;
    /**
     * The day whose tab is highlighted and whose layout is visible; it changes only when a tap is
     * released inside another tab.
     */
    public Weekday selectedDay;
    public ImageView addButton;
    public LinearLayout addItemLayer;
    public LinearLayout selectedLayout;
    public int timerCount;
    public PowerSavingFragment timerConfig;
    public int firstDayOfWeek;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // A view other than the add layer is handled as a tab only if its id is one of the seven
        // tab ids; any other view falls through, and the event is still consumed by returning
        // true.
        if (id != R.id.timer_add_item_layer) {
            if (id == R.id.sunday_tab || id == R.id.monday_tab || id == R.id.tuesday_tab || id == R.id.wednesday_tab || id == R.id.thursday_tab || id == R.id.friday_tab || id == R.id.saturday_tab) {
                TextView tabView = (TextView) v;
                TextView selectedTab = (TextView) dayTabs.get(selectedDay);
                // The numeric cases are the MotionEvent action codes: 0 down, 1 up, 2 move, 3
                // cancel.
                switch (event.getAction()) {
                    case 0:
                        tabView.setTextColor(this.activity.getColor(R.color.schedule_timer_week_tab_hold_color));
                        break;
                    case 1:
                        // Lifting on the already selected tab only restores its selected color,
                        // replacing the hold color set on the down event.
                        if (tabView == selectedTab) {
                            tabView.setTextColor(this.activity.getColor(R.color.schedule_timer_week_tab_selected_color));
                        } else if (AppUtils.isInsideOfView(event, tabView)) {
                            // The tapped day is found by TextView identity against every entry, so
                            // a tab missing from dayTabs leaves selectedDay unchanged.
                            for (Map.Entry<Weekday, TextView> pair : dayTabs.entrySet()) {
                                Weekday day = (Weekday) pair.getKey();
                                if (((TextView) pair.getValue()) == tabView) {
                                    selectedDay = day;
                                }
                            }
                            updateSelectedDay();
                        }
                        break;
                    case 2:
                        // Dragging off a tab cancels the hold look; a later release outside
                        // changes nothing, so the color set here stays.
                        if (!AppUtils.isInsideOfView(event, tabView)) {
                            if (tabView == selectedTab) {
                                tabView.setTextColor(this.activity.getColor(R.color.schedule_timer_week_tab_selected_color));
                            } else {
                                tabView.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
                            }
                        }
                        break;
                    case 3:
                        // Cancel resets to the plain text color even for the selected tab, which
                        // keeps that color until updateSelectedDay runs again.
                        tabView.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
                        break;
                }
            }
            return true;
        }
        LinearLayout itemLayer = (LinearLayout) v;
        switch (event.getAction()) {
            case 0:
                itemLayer.setBackgroundColor(this.activity.getColor(R.color.touch_Layout_color_with_alpha));
                this.addButton.setImageResource(R.drawable.icon_plus_gray);
                break;
            case 1:
                itemLayer.setBackgroundColor(this.activity.getColor(android.R.color.transparent));
                this.addButton.setImageResource(R.drawable.icon_plus);
                // The add action fires only when the finger lifts inside the layer; the bundle
                // goes to t0 before replaceFragment is called with this fragment.
                if (AppUtils.isInsideOfView(event, itemLayer).booleanValue()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FragmentTag", "add");
                    t0(bundle);
                    this.activity.replaceFragment(this, true);
                }
                break;
            case 2:
                if (!AppUtils.isInsideOfView(event, itemLayer).booleanValue()) {
                    itemLayer.setBackgroundColor(this.activity.getColor(android.R.color.transparent));
                    this.addButton.setImageResource(R.drawable.icon_plus);
                }
                break;
            case 3:
                itemLayer.setBackgroundColor(this.activity.getColor(android.R.color.transparent));
                this.addButton.setImageResource(R.drawable.icon_plus);
                break;
        }
        return true;
    }

    /**
     * If selectedDay has no entry in dayLayouts, selectedLayout becomes null and every layout in
     * timerLayouts is hidden.
     */
    public void updateSelectedDay() {
        for (Map.Entry<Weekday, TextView> pair : dayTabs.entrySet()) {
            Weekday day = (Weekday) pair.getKey();
            TextView tabView = (TextView) pair.getValue();
            View tabBar = (View) dayBars.get(day);
            if (day == this.selectedDay) {
                tabView.setTextColor(this.activity.getColor(R.color.schedule_timer_week_tab_selected_color));
                tabBar.setBackgroundColor(this.activity.getColor(R.color.schedule_timer_week_bar_selected_bar_color));
            } else {
                tabView.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
                tabBar.setBackgroundColor(this.activity.getColor(R.color.schedule_timer_week_tab_background_color));
            }
        }
        this.selectedLayout = (LinearLayout) this.dayLayouts.get(this.selectedDay);
        for (LinearLayout layout : this.timerLayouts) {
            if (layout == this.selectedLayout) {
                layout.setVisibility(View.VISIBLE);
                // No more entries may be added once the day holds the maximum count
                if (layout.getChildCount() >= this.timerConfig.pollCount) {
                    this.addButton.setImageResource(R.drawable.icon_plus_gray);
                    // Detaching the listener is what blocks adding; the gray icon alone would not,
                    // since onTouch would still handle the release.
                    this.addItemLayer.setOnTouchListener(null);
                } else {
                    this.addButton.setImageResource(R.drawable.icon_plus);
                    // Reattached on each call, so switching from a full day to one with room
                    // restores the add action.
                    this.addItemLayer.setOnTouchListener(this);
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }
}
