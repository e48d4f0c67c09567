/*
 * Builds and drives an edit screen for one unit's demand settings: a mode radio group (auto,
 * schedule, manual), a max-power radio group and a per-day timer editor. bind must run before W,
 * because W reads host, callback, demandModeName and maxPowerLevel, which bind sets. W inflates
 * the layout, wires a TimerEditFragment to the week layout and the shared timer model, and fills
 * each day with timer rows. It then checks the radio buttons that match the stored labels and
 * applies them. The checked-change callback keeps demandModeName, demandModeCode and maxPowerValue
 * in step with the UI, and the save button hands them to saveSettings, which calls
 * sendDemandSetting once for each unit.
 */
package app.demand;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import c.a.a.a.j.device.profile.WifiInfo;
import appliance.schedule.Weekday;
import app.layout.LayerNames;
import app.thermostat.codec.DeviceNode;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * The edit screen for one unit's demand mode, max power and weekly timers. Saving sends every unit
 * in the host its own card's parameters.
 */
public class DemandSettingFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    public Resources resources;
    public MainActivity activity;
    public LayoutInflater inflater;
    public FrameLayout rootView; // Gốc

    //xml
    public RadioGroup modeGroup; // mode radio button group
    public RadioGroup powerGroup; // max power radio button group
    public LinearLayout bottomLayer; // Subtitle bottom layer
    public LinearLayout weekLayout; // Bố cục timer theo tuần
    public LinearLayout contentLayout; // bố cục chính
    public LinearLayout explanationLayout; // Bố cục cho giải thích
    public TextView subtitleText; //text
    public TextView explanationText; // text
    
    /**
     * Set by bind. Its activity, unitStates and controller are copied into this fragment there,
     * and W hands it to the timer editor as timerConfig.
     */
    public PowerSavingFragment host;
    
    /**
     * Timer model of the unit being edited, taken from the card in bind. Its timersByDay map is
     * given to the timer editor as the same object, not a copy.
     */
    public TimerSettingsModel callback;
    /**
     * Calendar day constant for the default locale, set in W. It picks the week layout and the day
     * selected at first.
     */
    public int firstDayOfWeek;

    /**
     * New map built from host.unitStates and keyed by node id. The cards in it are the same
     * objects, so saveSettings also changes the host's cards.
     */
    public HashMap<String, DemandUnitCard> units;
    /**
     * The host's DemandController. saveSettings resets its responseCount and settingList before
     * sending.
     */
    public DemandController scheduleStore;
    /**
     * Created with the fragment and configured in W entirely by direct field writes.
     */
    public TimerEditFragment timerView = new TimerEditFragment();

    public DeviceNode unitInfo;
    /**
     * Display label of the chosen mode. It must equal the demand_auto, demand_manual or
     * demand_schedule_setting string for a mode button to be checked in W.
     */
    public String demandModeName;
    /**
     * Mode code sent to the unit: "0" manual, "1" schedule, "2" auto. Only applyModeSelection sets
     * it.
     */
    public String demandModeCode;
    /**
     * Label form of the card's numeric max power, set in bind. It is used only to pre-check the
     * power group.
     */
    public String maxPowerLevel;
    /**
     * Numeric max-power string that saveSettings writes to the card. It is set by
     * applyMaxPowerSelection and by the auto and manual branches of applyModeSelection.
     */
    public String maxPowerValue;

    /**
     * Starts false, and the auto and schedule branches set it true. Nothing in this class sets it
     * back to false, so after auto or schedule has been applied once, every later switch to manual
     * forces H.
     */
    public Boolean scheduleEnabled = false;

    /**
     * Requires bind to have run first, since callback.timersByDay, demandModeName and
     * maxPowerLevel are read here.
     */
    @Override
    public View W(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        activity = (MainActivity)o();
        resources = activity.getResources();

        // attachToRoot is false, so the frame is returned to the caller instead of being added to
        // container here.
        this.rootView = (FrameLayout)inflater.inflate(R.layout.power_saving_edit_settings_layout, container, false);
        //main layout
        this.contentLayout = this.rootView.findViewById(R.id.edit_setting_main_layout);

        // bottom layout
        this.bottomLayer = this.rootView.findViewById(R.id.subtitle_bottom_layer);

        // explanation layout
        this.explanationLayout = this.rootView.findViewById(R.id.power_saving_explanation_layout);
        this.explanationText = this.rootView.findViewById(R.id.power_saving_explanation);

        // Main layout, weekLayout
        this.firstDayOfWeek = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();
        // Only Monday-first locales get the Monday-first layout. Sunday-first locales, and any
        // locale whose first day is neither Sunday nor Monday (for example Saturday), get the
        // Sunday-first layout.
        if (firstDayOfWeek != Calendar.SUNDAY) {
            if (firstDayOfWeek == Calendar.MONDAY) {
                this.weekLayout = (LinearLayout) this.inflater.inflate(R.layout.power_saving_timer_main_layout_mon_first, null);
            } else {
                this.weekLayout = (LinearLayout) this.inflater.inflate(R.layout.power_saving_timer_main_layout_sun_first, null);
            }
        } else {
            this.weekLayout = (LinearLayout) this.inflater.inflate(R.layout.power_saving_timer_main_layout_sun_first, null);
        }
        this.contentLayout.addView(weekLayout);

        // Radio button
        this.modeGroup = this.rootView.findViewById(R.id.radioGroupUp);
        this.powerGroup = this.rootView.findViewById(R.id.radioGroupBottom);

        // Both groups report to onCheckedChanged, which routes by group id, so each check() call
        // below already runs the matching apply method.
        modeGroup.setOnCheckedChangeListener(this);
        powerGroup.setOnCheckedChangeListener(this);

        // bottom tiêu đề
        this.subtitleText = this.rootView.findViewById(R.id.subtitle_bottom);

        // Sync view
        timerView.activity = activity;
        timerView.inflater = this.inflater;
        timerView.timerConfig = host;
        timerView.tabContainer = weekLayout;
        timerView.timerModel = callback;
        timerView.firstDayOfWeek = firstDayOfWeek;
        // The same map object as callback.timersByDay, so timers changed through the editor are
        // changes to the timer model.
        timerView.timersByDay = callback.timersByDay;
        timerView.sundayLayout = (LinearLayout) timerView.tabContainer.findViewById(R.id.sun);
        timerView.mondayLayout = (LinearLayout) timerView.tabContainer.findViewById(R.id.mon);
        timerView.tuesdayLayout = (LinearLayout) timerView.tabContainer.findViewById(R.id.tue);
        timerView.wednesdayLayout = (LinearLayout) timerView.tabContainer.findViewById(R.id.wed);
        timerView.thursdayLayout = (LinearLayout) timerView.tabContainer.findViewById(R.id.thu);
        timerView.fridayLayout = (LinearLayout) timerView.tabContainer.findViewById(R.id.fri);
        timerView.saturdayLayout = (LinearLayout) timerView.tabContainer.findViewById(R.id.sat);
        timerView.addItemLayer = (LinearLayout) timerView.tabContainer.findViewById(R.id.timer_add_item_layer);
        timerView.addButton = (ImageView) timerView.tabContainer.findViewById(R.id.add_timer_icon);
        TextView addTimerText = (TextView) timerView.tabContainer.findViewById(R.id.add_timer_text);
        // The editor itself handles touches on the add row and on each of the seven day tabs.
        timerView.addItemLayer.setOnTouchListener(timerView);
        // Kept in Sunday-to-Saturday order whichever layout was inflated. Both layouts must
        // contain every id looked up here, or these fields are null.
        timerView.timerLayouts = Arrays.asList(new LinearLayout[]{timerView.sundayLayout, timerView.mondayLayout, timerView.tuesdayLayout,
                timerView.wednesdayLayout, timerView.thursdayLayout, timerView.fridayLayout, timerView.saturdayLayout});
        // Day-keyed maps of list, tab and bar views, filled for all seven days. Later code reaches
        // a day's views through them.
        timerView.dayLayouts.put(Weekday.Sun, timerView.sundayLayout);
        timerView.dayLayouts.put(Weekday.Mon, timerView.mondayLayout);
        timerView.dayLayouts.put(Weekday.Tue, timerView.tuesdayLayout);
        timerView.dayLayouts.put(Weekday.Wed, timerView.wednesdayLayout);
        timerView.dayLayouts.put(Weekday.Thu, timerView.thursdayLayout);
        timerView.dayLayouts.put(Weekday.Fri, timerView.fridayLayout);
        timerView.dayLayouts.put(Weekday.Sat, timerView.saturdayLayout);
        (timerView.sundayTab = (TextView) timerView.tabContainer.findViewById(R.id.sunday_tab)).setOnTouchListener(timerView);
        (timerView.mondayTab = (TextView) timerView.tabContainer.findViewById(R.id.monday_tab)).setOnTouchListener(timerView);
        (timerView.tuesdayTab = (TextView) timerView.tabContainer.findViewById(R.id.tuesday_tab)).setOnTouchListener(timerView);
        (timerView.wednesdayTab = (TextView) timerView.tabContainer.findViewById(R.id.wednesday_tab)).setOnTouchListener(timerView);
        (timerView.thursdayTab = (TextView) timerView.tabContainer.findViewById(R.id.thursday_tab)).setOnTouchListener(timerView);
        (timerView.fridayTab = (TextView) timerView.tabContainer.findViewById(R.id.friday_tab)).setOnTouchListener(timerView);
        (timerView.saturdayTab = (TextView) timerView.tabContainer.findViewById(R.id.saturday_tab)).setOnTouchListener(timerView);
        timerView.sundayBar = timerView.tabContainer.findViewById(R.id.sunday_bar);
        timerView.mondayBar = timerView.tabContainer.findViewById(R.id.monday_bar);
        timerView.tuesdayBar = timerView.tabContainer.findViewById(R.id.tuesday_bar);
        timerView.wednesdayBar = timerView.tabContainer.findViewById(R.id.wednesday_bar);
        timerView.thursdayBar = timerView.tabContainer.findViewById(R.id.thursday_bar);
        timerView.fridayBar = timerView.tabContainer.findViewById(R.id.friday_bar);
        timerView.saturdayBar = timerView.tabContainer.findViewById(R.id.saturday_bar);
        timerView.dayTabs.put(Weekday.Sun, timerView.sundayTab);
        timerView.dayTabs.put(Weekday.Mon, timerView.mondayTab);
        timerView.dayTabs.put(Weekday.Tue, timerView.tuesdayTab);
        timerView.dayTabs.put(Weekday.Wed, timerView.wednesdayTab);
        timerView.dayTabs.put(Weekday.Thu, timerView.thursdayTab);
        timerView.dayTabs.put(Weekday.Fri, timerView.fridayTab);
        timerView.dayTabs.put(Weekday.Sat, timerView.saturdayTab);
        timerView.dayBars.put(Weekday.Sun, timerView.sundayBar);
        timerView.dayBars.put(Weekday.Mon, timerView.mondayBar);
        timerView.dayBars.put(Weekday.Tue, timerView.tuesdayBar);
        timerView.dayBars.put(Weekday.Wed, timerView.wednesdayBar);
        timerView.dayBars.put(Weekday.Thu, timerView.thursdayBar);
        timerView.dayBars.put(Weekday.Fri, timerView.fridayBar);
        timerView.dayBars.put(Weekday.Sat, timerView.saturdayBar);
        // Default selected day follows the first day of week
        if (timerView.selectedDay == null) {
            if (timerView.firstDayOfWeek == Calendar.SUNDAY) {
                timerView.selectedDay = Weekday.Sun;
            } else {
                timerView.selectedDay = Weekday.Mon;
            }
        }

        // For each day present in timersByDay, one PowerItemView row per timer is added to that
        // day's list, in the map's iteration order.
        Weekday[] days = Weekday.values();
        for (int i = 0; i < 8; i++) {
            Weekday dayName = days[i];
            if (timerView.timersByDay.containsKey(dayName)) {
                Map<Integer, WifiInfo> timersForDay = timerView.timersByDay.get(dayName);
                for (Map.Entry<Integer, WifiInfo> entry : timersForDay.entrySet()) {
                    WifiInfo timerInfo = entry.getValue();
                    PowerItemView timerUI = new PowerItemView(this.timerView, timerInfo);
                    LinearLayout layout = timerUI.rootLayout;

                    // Click vào timer
                    layout.setOnClickListener(new EditTimerClickListener(this.timerView, entry));

                    timerView.dayLayouts.get(dayName).addView(layout);
                }
            }
        }
        
        // Set các label UI theo giá trị settings
        String autoMode = activity.getString(R.string.demand_auto);
        String scheduleMode = activity.getString(R.string.demand_schedule_setting);
        String manualMode = activity.getString(R.string.demand_manual);
        // Check mode

        if (demandModeName.equals(activity.getString(R.string.demand_auto))) {
            this.modeGroup.check(R.id.radioButton_auto);
        } else if (demandModeName.equals(activity.getString(R.string.demand_manual))) {
            this.modeGroup.check(R.id.radioButton_manual);
        } else if (demandModeName.equals(activity.getString(R.string.demand_schedule_setting))) {
            this.modeGroup.check(R.id.radioButton_schedule);
        }

        // Check max power
        if (maxPowerLevel.equals(activity.getString(R.string.demand_max_power_l))) {
            this.powerGroup.check(R.id.radioButton_L);
        } else if (maxPowerLevel.equals(activity.getString(R.string.demand_max_power_m))) {
            this.powerGroup.check(R.id.radioButton_M);
        } else if (maxPowerLevel.equals(activity.getString(R.string.demand_max_power_h))) {
            this.powerGroup.check(R.id.radioButton_H);
        }

        int modeId = modeGroup.getCheckedRadioButtonId();
        int powerId = powerGroup.getCheckedRadioButtonId();

        // Mode is applied before power, because applyMaxPowerSelection compares the demandModeName
        // that applyModeSelection has just set.
        applyModeSelection(modeId);

        applyMaxPowerSelection(powerId);

        // Cập nhật tiêu đề ActionBar
        activity.updateActionBar(G(R.string.demand_setting_title), 3);
        u0(true);
        return rootView;
    }



    /**
     * The selected unit's card is updated; then each unit is sent its own card's request params
     * merged with its timer settings.
     */
    public void saveSettings() {
        // Cleared before any send, so nothing from an earlier save stays in them.
        scheduleStore.responseCount = 0;
        scheduleStore.settingList.clear();
        ArrayList<DemandUnitCard> paramList = new ArrayList<>(this.units.values());
        // Card of the unit being edited, looked up by node id. It is the only card whose mode
        // label, mode and max power are overwritten.
        DemandUnitCard unit = this.units.get(this.unitInfo.nodeId);

        unit.modeLabel = this.demandModeName;
        unit.mode = this.demandModeCode;
        unit.maxPower = this.maxPowerValue;

        // Every unit in the map is sent a request, not only the edited one. The other units send
        // the values their cards already hold.
        for(int i = 0; i < this.units.size(); ++i) {
            DeviceNode nodeid = paramList.get(i).unitInfo;
            HashMap<String, String> params = new HashMap<>();
            // buildRequestParams may also replace the card's maxPower of "100" before returning.
            HashMap<String, String> settingsMap = paramList.get(i).buildRequestParams();
            HashMap<String, String> settingsUnit = paramList.get(i).callback.toSettingsMap();
            // Timer settings are put after the card params, so the timer value wins on any key
            // both maps share.
            params.putAll(settingsMap);
            params.putAll(settingsUnit);

            // A NumberFormatException for one unit is swallowed, and the loop goes on with the
            // next unit.
            try {
                this.scheduleStore.sendDemandSetting(nodeid, params);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Must be called before W. demandModeCode and maxPowerValue are not set here; the apply
     * methods fill them in W. maxPower is parsed with Integer.parseInt, so a null or non-numeric
     * value throws NumberFormatException here. Example: maxPower "50" becomes
     * getMaxPowerLabel(50).
     */
    public void bind(PowerSavingFragment host, DemandUnitCard unit) {
        this.host = host;
        this.activity = host.activity;
        this.units = new HashMap<>(host.unitStates);
        this.scheduleStore = this.host.controller;

        this.unitInfo = unit.unitInfo;

        this.callback = unit.callback;
        this.demandModeName = unit.modeLabel;
        this.maxPowerLevel = AppUtils.getMaxPowerLabel(Integer.parseInt(unit.maxPower));
    }

    /**
     * Switches the screen between the three modes and sets the mode code. Any other id, such as -1
     * from an empty group, changes nothing.
     */
    public final void applyModeSelection(int modeId) {
        switch (modeId) {
            case R.id.radioButton_auto: {
                // Auto forces maxPowerValue "85" and hides the subtitle layer, the week editor,
                // the power layers and the power group.
                scheduleEnabled = true;
                demandModeName = activity.getString(R.string.demand_auto);
                demandModeCode = "2";
                maxPowerValue = "85";
                bottomLayer.setVisibility(View.GONE);
                explanationLayout.setVisibility(View.VISIBLE);
                explanationText.setText(R.string.demand_explanation_auto);
                weekLayout.setVisibility(View.GONE);

                // Each layer name is resolved to a view id at run time. Every name must match a
                // view in rootView, because the result is used without a check.
                for (String name : LayerNames.powerSavingLayerNames) {
                    int id = resources.getIdentifier(name, "id", activity.getPackageName());
                    View sbdButton = this.rootView.findViewById(id);
                    sbdButton.setVisibility(View.GONE);
                }
                powerGroup.setVisibility(View.GONE);
                break;
            }

            // Schedule leaves maxPowerValue as it was, shows the week editor, and then has the
            // editor refresh its selected day.
            case R.id.radioButton_schedule: {
                scheduleEnabled = true;
                subtitleText.setText(G(R.string.demand_schedule_setting));
                demandModeName = activity.getString(R.string.demand_schedule_setting);
                demandModeCode = "1";
                bottomLayer.setVisibility(View.VISIBLE);
                explanationLayout.setVisibility(View.VISIBLE);
                explanationText.setText(R.string.demand_explanation_schedule);
                weekLayout.setVisibility(View.VISIBLE);

                for (String name : LayerNames.powerSavingLayerNames) {
                    int id = resources.getIdentifier(name, "id", activity.getPackageName());
                    View sbdButton = this.rootView.findViewById(id);
                    sbdButton.setVisibility(View.GONE);
                }
                powerGroup.setVisibility(View.GONE);
                timerView.updateSelectedDay();
                break;
            }

            case R.id.radioButton_manual: {
                subtitleText.setText(G(R.string.demand_max_power));
                demandModeName = activity.getString(R.string.demand_manual);
                demandModeCode = "0";

                // Runs only once auto or schedule has been applied. It resets the value to "70"
                // and checks H, and H's change callback sets "70" again. Example: opening in auto
                // and tapping Manual selects H, while opening straight in manual keeps the stored
                // power choice.
                if (scheduleEnabled) {
                    maxPowerValue = "70";
                    powerGroup.check(R.id.radioButton_H);
                }
                bottomLayer.setVisibility(View.VISIBLE);
                explanationLayout.setVisibility(View.VISIBLE);
                explanationText.setText(R.string.demand_explanation_manual);

                weekLayout.setVisibility(View.GONE);

                for (String name : LayerNames.powerSavingLayerNames) {
                    int id = resources.getIdentifier(name, "id", activity.getPackageName());
                    View sbdButton = this.rootView.findViewById(id);
                    sbdButton.setVisibility(View.VISIBLE);
                }
                powerGroup.setVisibility(View.VISIBLE);

                break;
            }
        }
    }

    /**
     * L, M and H give "40", "50" and "70". Any other id leaves the value unchanged.
     */
    public final void applyMaxPowerSelection(int powerId) {
        switch (powerId) {
            case R.id.radioButton_L: {
                maxPowerValue = "40";
                break;
            }
            case R.id.radioButton_M: {
                maxPowerValue = "50";
                break;
            }
            case R.id.radioButton_H: {
                maxPowerValue = "70";
                break;
            }
        }

        // While the mode label is auto, the value always ends as "85", whichever power button
        // fired.
        if (demandModeName.equals(activity.getString(R.string.demand_auto))) {
            maxPowerValue = "85";
        }
    }


    /**
     * Inflates the save menu and gives its action view a pressed icon and the save action.
     */
    @Override
    public void V(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        MenuItem saveItem = menu.findItem(R.id.save);
        // The save item's action view must be an ImageButton, or this cast throws
        // ClassCastException.
        ImageButton saveButton = (ImageButton)saveItem.getActionView();
        saveButton.setImageResource(R.drawable.icon_save);
        // Alpha 0 makes the background fully transparent, so only the icon shows.
        saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent event) {
                // The touch listener only swaps the pressed icon and returns false, so the click
                // listener still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    saveButton.setImageResource(R.drawable.icon_save_hld);
                } else {
                    // Events other than down and up, such as move, leave the icon as it is.
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }

                    saveButton.setImageResource(R.drawable.icon_save);
                }

                return false;
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A NullPointerException from saving is swallowed. The finally block runs either
                // way, so a failed save still runs the code after it.
                try {
                    saveSettings();
                } catch (NullPointerException ignored) {
                } finally {
                    // r is read once into a local and used only when it is not null.
                    a.i.a.i navigator = r;

                    if (navigator != null) {
                        navigator.f(navigator.c(0).a(), 0);
                    }
                }
            }
        });
    }

    /**
     * Routes each change by group id. It also fires for the check() calls made in W and in the
     * manual branch.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (group.getId()) {
            case R.id.radioGroupUp: {
                applyModeSelection(id);
                break;
            }

            case R.id.radioGroupBottom: {
                applyMaxPowerSelection(id);
                break;
            }
        }
    }



}
