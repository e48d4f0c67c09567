/*
 * Builds the add-timer screen for one unit and day. onCreateView inflates the layout, lets the
 * superclass bind the shared controls, and sizes the panel by which of fan and humidity are
 * enabled. It then orders the day buttons for the locale, grays out full days and lists the other
 * units as apply targets. Day buttons send their touches through onTouch to onDayTouch, which
 * keeps each day flag, selectedDays and the unit rows in step through applyDaySelection. itemLimit
 * is the per-day cap used by both the gray-out and the conflict checks.
 */
package app.schedule.timer;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.core.ScheduleConstants;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.TemperatureUnit;
import camera.settings.parser.OperationMode;
import appliance.schedule.Weekday;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ScheduleAddFragment extends TimerScheduleFragment implements View.OnTouchListener {
    /**
     * Calendar day constant from the default locale. Only MONDAY changes the layout order; any
     * other value gives the Sunday-first order.
     */
    public int firstDayOfWeek;
    /**
     * Looked up in onCreateView. The edited day and any full day lose their touch listener there,
     * so onTouch never receives events for them.
     */
    public Button sundayButton;
    public Button mondayButton;
    public Button tuesdayButton;
    public Button wednesdayButton;
    public Button thursdayButton;
    public Button fridayButton;
    public Button saturdayButton;
    /**
     * Per-day selection flags, all false at first. onTouch passes one to onDayTouch and writes
     * selectedState back after every event. onCreateView sets the edited day's flag to true.
     */
    public boolean sundaySelected = false;
    public boolean mondaySelected;
    public boolean tuesdaySelected;
    public boolean wednesdaySelected;
    public boolean thursdaySelected;
    public boolean fridaySelected;
    public boolean saturdaySelected;
    public LinearLayout mondayLayout;
    public LinearLayout tuesdayLayout;
    public LinearLayout wednesdayLayout;
    public LinearLayout thursdayLayout;
    public LinearLayout fridayLayout;
    public LinearLayout saturdayLayout;
    public LinearLayout sundayLayout;
    /**
     * Filled in Sunday-to-Saturday order whatever the locale, unlike dayLayouts.
     */
    public ArrayList<Button> dayButtons = new ArrayList<>();
    /**
     * Day layouts in display order: Monday first when the locale week starts on Monday, Sunday
     * first otherwise. The posted runnable re-adds them to applyToButtonLayout in this order.
     */
    public ArrayList<LinearLayout> dayLayouts = new ArrayList<>();
    public LinearLayout applyToButtonLayout;
    public LinearLayout applyWeekLayout;
    public LayoutInflater layoutInflater;
    public LinearLayout unitListLayout;
    public LinearLayout blankViewLayout;
    public Resources resources;
    /**
     * Display density widened to double. It multiplies layout heights when the list height is
     * computed.
     */
    public double density;
    /**
     * Stays 0 unless exactly one of fan and humidity is enabled: 3 for fan only, 4 for humidity
     * only. The value is passed to PanelAnimator.
     */
    public int layoutMode;
    /**
     * Spacer sized with listLayoutParams and added to blankViewLayout while hidden.
     */
    public View blankView;
    public LinearLayout.LayoutParams listLayoutParams;

    /**
     * Scratch result of onDayTouch. It only holds meaning right after a call, before onTouch
     * copies it into the day flag.
     */
    public boolean selectedState = false;
    /**
     * Timers per day that count as full. The checks compare with ==, so only a count of exactly 6
     * grays out a day or marks a unit as conflicted.
     */
    public int itemLimit = 6;

    /**
     * Replaced in onCreateView by the main timer fragment's map. The empty map set here only
     * exists until then.
     */
    public HashMap<String, UnitTimerView> scheduleMap = new HashMap<String, UnitTimerView>();

    /**
     * Shared touch logic for one day button. The result is left in selectedState, which the caller
     * copies back into that day's flag.
     */
    public void onDayTouch(MotionEvent event, Button view, boolean saveState, Weekday weekday) {
        boolean inside;

        // The caller's flag seeds selectedState, so every branch below starts from the day's
        // current selection.
        selectedState = saveState;

        // When the finger leaves the button, its styling goes back to the saved state, so dragging
        // off does not leave the hold look showing.
        if (AppUtils.isInsideOfView(event, view)) {
            inside = true;
        } else {
            if (selectedState) {
                view.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                view.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
            } else {
                view.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                view.setTextColor(activity.getColor(R.color.gray_base_text1_100));
            }
            inside = false;
        }

        // DOWN is checked after the inside test, so a DOWN inside shows the hold look. A MOVE that
        // leaves the button then reapplies the saved look through the branch above. Coming back
        // inside does not bring the hold look back, because only DOWN sets it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundResource(R.drawable.scheduletimer_custom_button_hold_color_ver);
            view.setTextColor(activity.getColor(R.color.gray_base_text1_100));
        }

        // CANCEL restores the saved look whether the finger is inside or not. The outside branch
        // above only covers events outside the button.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (selectedState) {
                view.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                view.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
            } else {
                view.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                view.setTextColor(activity.getColor(R.color.gray_base_text1_100));
            }
        }

        // A toggle only happens on release inside the button. A release outside, or a cancel,
        // leaves the selection as it was.
        if (event.getAction() == MotionEvent.ACTION_UP && inside) {
            // Trace: Monday is unselected and released inside. It gets the selected look,
            // selectedState becomes true, Mon is added to selectedDays, and units holding 6 timers
            // on Monday are restricted. A second tap reverses each step. A release outside already
            // got its saved look from the outside branch, so it needs no restore here.
            if (selectedState) {
                view.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                view.setTextColor(activity.getColor(R.color.gray_base_text1_100));
                selectedState = false;
                selectedDays.remove(weekday);
                // selectedDays is updated before this call, so on deselect the conflict scan no
                // longer sees this day.
                applyDaySelection(weekday, false);
            } else {
                view.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                view.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                selectedState = true;
                selectedDays.add(weekday);
                applyDaySelection(weekday, true);
            }
        }
    }

    /**
     * Updates the unit rows when a day is toggled. Selecting a day marks units that are already
     * full on that day as conflicted. Deselecting re-enables a row only if none of the
     * still-selected days is full for it.
     */
    public final void applyDaySelection(Weekday weekday, boolean checkboxState) {
        // Selecting a day marks full units with updateAppearance(false) and sets restricted.
        // Deselecting clears restricted and calls updateAppearance(true) only when no selected day
        // is full. With device null, both branches skip every row.
        if (checkboxState) {
            for (ApplyToUnitView item : timerItems) {
                // The edited unit itself and units in an error state are never changed. Units
                // below itemLimit (6) timers on this day stay selectable.
                if (device == null || item.unit.unitInfo.nodeId.equals(device.nodeId) || item.unit.statusError || item.unit.weekSetting.entriesFor(weekday).size() != itemLimit) {
                    continue;
                }

                item.updateAppearance(false);
                item.restricted = true;
            }
        } else {
            for (ApplyToUnitView item : timerItems) {
                if (device == null || item == null || item.unit.unitInfo.nodeId.equals(device.nodeId) || item.unit.statusError) {
                    continue;
                }

                // restricted is cleared for every eligible row before the scan, so it is false
                // afterwards even for rows that stay conflicted.
                item.restricted = false;
                boolean isConflict = false;
                for (int i = 0; i < selectedDays.size(); i++) {
                    // A unit counts as conflicted if any selected day already holds itemLimit
                    // timers. For example, 6 timers on Tuesday keeps the row disabled while
                    // Tuesday stays selected.
                    if (item.unit.weekSetting.entriesFor(selectedDays.get(i)).size() == itemLimit) {
                        isConflict = true;
                    }
                }

                // Rows that are active or pending keep their current appearance even when no
                // conflict remains.
                if (isConflict || item.fanBlocked || item.humidifyBlocked) {
                    continue;
                }

                item.updateAppearance(true);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Taps land on the action view, so both listeners are set on the ImageButton itself.
        inflater.inflate(R.menu.menu_schedule_edit, menu);

        final ImageButton imageButton = (ImageButton) menu.findItem(R.id.save).getActionView();
        imageButton.setImageResource(R.drawable.icon_save);
        // Alpha 0 makes the button background fully transparent.
        imageButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        imageButton.setOnTouchListener(new SaveButtonTouchListener(this, imageButton));
        // If the touch listener's onTouch returns true, this click listener is never called, so
        // the two have to agree on that return value.
        imageButton.setOnClickListener(new RefreshClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the ApplyToUnitView rows built later in this method can use it.
        layoutInflater = inflater;

        rootView = inflater.inflate(R.layout.add_schedule, container, false);

        // rootView is assigned before the superclass runs, presumably because the superclass looks
        // up the shared controls in it, such as timerLayout, fanLayout and humLayout.
        super.onCreateView(inflater, container, savedInstanceState);

        resources = getResources();

        // Read after super.onCreateView, and before the list height below needs it.
        density = (double) resources.getDisplayMetrics().density;

        driveMode = 1;
        // List height is derived from layout heights scaled by density. For example, a timer
        // height of 50 at density 2.0 gives 50*2*2.0 = 200 px.
        listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (timerLayout.getLayoutParams().height * 2 * density));

        // Four cases by fan and humidity. Both: driveMode 0, and the list adds both section
        // heights, e.g. timer 50, fan 40, hum 40 at density 2 gives (100+40+40)*2 = 360 px.
        // Exactly one: driveMode 2 with layoutMode 3 or 4. Neither: driveMode 1 with the
        // timer-only height. The panel flags near the end of this method depend on these values.
        if (fanEnabled && humEnabled) {
            driveMode = 0;
            listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((timerLayout.getLayoutParams().height * 2 + fanLayout.getLayoutParams().height + humLayout.getLayoutParams().height) * density));
        } else if (fanEnabled && !humEnabled) {
            driveMode = 2;
            listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((timerLayout.getLayoutParams().height * 2 + fanLayout.getLayoutParams().height) * density));
            layoutMode = 3;
        } else if (!fanEnabled && humEnabled) {
            driveMode = 2;
            listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((timerLayout.getLayoutParams().height * 2 + fanLayout.getLayoutParams().height) * density));
            layoutMode = 4;
        } else {
            driveMode = 1;
            listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (timerLayout.getLayoutParams().height * 2 * density));
        }

        LinearLayout variableLayout = rootView.findViewById(R.id.mode_layout);

        applyWeekLayout = (LinearLayout) rootView.findViewById(R.id.apply_week_layout);
        unitListLayout = (LinearLayout) rootView.findViewById(R.id.unit_list_layout);

        blankViewLayout = (LinearLayout) rootView.findViewById(R.id.blankView_layout);
        blankView = new View(activity);
        blankView.setLayoutParams(listLayoutParams);
        blankView.setBackgroundColor(activity.getColor(R.color.schedule_timer_background));
        // The spacer takes the list height computed above, so it has to be added after the branch.
        blankViewLayout.addView(blankView);

        // The blank spacer is created at the list height but starts hidden. The PanelAnimator is
        // given it so it can show the spacer.
        blankView.setVisibility(View.GONE);
        // PanelAnimator receives driveMode and layoutMode by value, so the sizing branch has to
        // run first. Later changes to those fields do not reach it.
        controlState = new PanelAnimator(variableLayout, temperatureLayout, fanLayout, humLayout, applyWeekLayout, blankView, driveMode, layoutMode);

        driveModeText = (TextView) rootView.findViewById(R.id.mode_name);

        sundayButton = (Button) rootView.findViewById(R.id.sunday_button);
        // The day buttons are added to dayButtons in Sunday-to-Saturday order. The gray-out loop
        // indexes them in parallel with ScheduleConstants.weekDays.
        sundayButton.setOnTouchListener(this);
        dayButtons.add(sundayButton);

        mondayButton = (Button) rootView.findViewById(R.id.monday_button);
        mondayButton.setOnTouchListener(this);
        dayButtons.add(mondayButton);

        tuesdayButton = (Button) rootView.findViewById(R.id.tuesday_button);
        tuesdayButton.setOnTouchListener(this);
        dayButtons.add(tuesdayButton);

        wednesdayButton = (Button) rootView.findViewById(R.id.wednesday_button);
        wednesdayButton.setOnTouchListener(this);
        dayButtons.add(wednesdayButton);

        thursdayButton = (Button) rootView.findViewById(R.id.thursday_button);
        thursdayButton.setOnTouchListener(this);
        dayButtons.add(thursdayButton);

        fridayButton = (Button) rootView.findViewById(R.id.friday_button);
        fridayButton.setOnTouchListener(this);
        dayButtons.add(fridayButton);

        saturdayButton = (Button) rootView.findViewById(R.id.saturday_button);
        saturdayButton.setOnTouchListener(this);
        dayButtons.add(saturdayButton);

        applyToButtonLayout = (LinearLayout) rootView.findViewById(R.id.apply_to_button_layout);

        // Looked up separately from the buttons, because only the layouts are reordered for the
        // locale.
        sundayLayout = (LinearLayout) rootView.findViewById(R.id.sunday);
        mondayLayout = (LinearLayout) rootView.findViewById(R.id.monday);
        tuesdayLayout = (LinearLayout) rootView.findViewById(R.id.tuesday);
        wednesdayLayout = (LinearLayout) rootView.findViewById(R.id.wednesday);
        thursdayLayout = (LinearLayout) rootView.findViewById(R.id.thursday);
        fridayLayout = (LinearLayout) rootView.findViewById(R.id.friday);
        saturdayLayout = (LinearLayout) rootView.findViewById(R.id.saturday);

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        firstDayOfWeek = calendar.getFirstDayOfWeek();

        // Order the day layouts so the week starts on the locale's first day
        if (firstDayOfWeek != Calendar.MONDAY) {
            // Only two orders exist. A locale whose week starts on Saturday still gets the
            // Sunday-first order.
            dayLayouts.add(sundayLayout);
            dayLayouts.add(mondayLayout);
            dayLayouts.add(tuesdayLayout);
            dayLayouts.add(wednesdayLayout);
            dayLayouts.add(thursdayLayout);
            dayLayouts.add(fridayLayout);
            dayLayouts.add(saturdayLayout);
        } else {
            dayLayouts.add(mondayLayout);
            dayLayouts.add(tuesdayLayout);
            dayLayouts.add(wednesdayLayout);
            dayLayouts.add(thursdayLayout);
            dayLayouts.add(fridayLayout);
            dayLayouts.add(saturdayLayout);
            dayLayouts.add(sundayLayout);
        }

        // The reordering is posted to the main handler so it runs after view creation. Each layout
        // is detached from its old parent first, because addView fails on a view that already has
        // a parent.
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After removeAllViews, layouts that were children of applyToButtonLayout have no
                // parent any more. The check below handles layouts still attached elsewhere.
                applyToButtonLayout.removeAllViews();
                for (int i = 0; i < dayLayouts.size(); i++) {
                    ViewGroup parent = (ViewGroup) dayLayouts.get(i).getParent();
                    if (parent != null) {
                        parent.removeView(dayLayouts.get(i));
                    }
                    applyToButtonLayout.addView(dayLayouts.get(i));
                }
            }
        });

        // The day being edited is marked as set and its touch listener is removed, so it cannot be
        // deselected.
        switch (selectedDay) {
            // Each case gives the edited day the setting look, drops its listener and sets its
            // flag. Any other value matches no case and leaves all buttons touchable.
            case Sun:
                sundayButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                sundayButton.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                sundayButton.setOnTouchListener(null);
                sundaySelected = true;

                break;

            case Mon:
                mondayButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                mondayButton.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                mondayButton.setOnTouchListener(null);
                mondaySelected = true;

                break;

            case Tue:
                tuesdayButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                tuesdayButton.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                tuesdayButton.setOnTouchListener(null);
                tuesdaySelected = true;

                break;

            case Wed:
                wednesdayButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                wednesdayButton.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                wednesdayButton.setOnTouchListener(null);
                wednesdaySelected = true;

                break;

            case Thu:
                thursdayButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                thursdayButton.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                thursdayButton.setOnTouchListener(null);
                thursdaySelected = true;

                break;

            case Fri:
                fridayButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                fridayButton.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                fridayButton.setOnTouchListener(null);
                fridaySelected = true;

                break;

            case Sat:
                saturdayButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                saturdayButton.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                saturdayButton.setOnTouchListener(null);
                saturdaySelected = true;

                break;

            default:
                break;
        }

        // Gray out the days that already hold the maximum number of timers
        if (scheduleList.getEntry(scheduleList.activeNumber - 1) != null) {
            for (int i = 0; i < ScheduleConstants.weekDays.size(); i++) {

                if (scheduleList.getEntry(scheduleList.activeNumber - 1).entriesFor(ScheduleConstants.weekDays.get(i)).size() == itemLimit) {
                    // This runs after the switch above. If the edited day is full, its setting
                    // look is replaced by the gray one here.
                    dayButtons.get(i).setBackgroundResource(R.drawable.scheduletimer_custom_button_grayout_color);
                    dayButtons.get(i).setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                    dayButtons.get(i).setOnTouchListener(null);
                }
            }
        }
        // Runs after the gray-out loop and before any unit rows exist.
        setDaySelected(selectedDay, true);

        // Unit rows come from the main timer fragment's item views, sorted by displayed unit name
        // so the list order is stable.
        scheduleMap = MainActivity.scheduleTimerFragment.itemViews;
        // The entries are copied into a list because a HashMap has no order. Sorting the copy
        // leaves the shared map as it is.
        ArrayList<Map.Entry<String, UnitTimerView>> list = new ArrayList<Map.Entry<String, UnitTimerView>>(scheduleMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, UnitTimerView>>() {
            @Override
            public int compare(Map.Entry<String, UnitTimerView> o1, Map.Entry<String, UnitTimerView> o2) {
                // String.compareTo is case-sensitive by character code, so e.g. "Zone" sorts
                // before "attic".
                return o1.getValue().unitNameText.compareTo(o2.getValue().unitNameText);
            }
        });

        for (int i = 0; i < list.size(); i++) {
            // CommonAdapter devices are never offered as apply targets.
            if (list.get(i).getValue().unitInfo.info.identity.deviceType == DeviceType.CommonAdapter) {
                continue;
            }

            // Every row is given the edited day and the edited device. The device is later matched
            // by nodeId, below and in applyDaySelection.
            ApplyToUnitView view = new ApplyToUnitView(layoutInflater, activity, list.get(i).getValue(), selectedDay, device);
            Boolean nondaySelected = false;

            // Only units with a loaded, non-null latest schedule get a row. The entriesFor result
            // is not used here; only the non-null check matters.
            if (view.unit.scheduleList != null) {
                if (view.unit.scheduleList.getEntry(view.unit.scheduleList.activeNumber - 1) != null) {
                    view.unit.scheduleList.getEntry(view.unit.scheduleList.activeNumber - 1).entriesFor(selectedDay);
                    nondaySelected = true;
                }

            }

            if (nondaySelected) {
                // timerItems is the list that applyDaySelection and applyConflictStates walk. A
                // unit whose row is not added here is never checked for conflicts.
                timerItems.add(view);

                // The row is detached from any earlier parent before adding, because views are
                // re-parented each time this screen is created.
                ViewGroup parent = (ViewGroup) view.root.getParent();
                if (parent != null) {
                    parent.removeView(view.root);
                }

                unitListLayout.addView(view.root);
            }

        }

        for (ApplyToUnitView item : timerItems) {
            // The row for the unit being edited is fixed as selected and cannot be clicked. Only
            // the first match is changed.
            if (device != null && device.nodeId.equals(item.unit.unitInfo.nodeId)) {
                // The edited unit's row gets the gray selected icon and no click listener. Marking
                // it unselectable and selected keeps it in the apply set.
                item.applyIcon.setImageResource(R.drawable.icon_selected_gray);
                item.root.setOnClickListener(null);
                item.unselectable = true;
                item.selected = true;

                break;
            }
        }

        // The new timer starts at 00:00. hour, minute and the label are set together so they
        // agree.
        hour = 0;
        minute = 0;

        timerView.setText("00:00");

        if (timerItems.size() > 0) {
            // Conflict states are computed only when there are rows to update.
            applyConflictStates();
        }

        // These three calls are followed by the read-only branch, which sets currentMode, the
        // label and the mode again.
        driveModeText.setText(R.string.common_mode_auto);
        driveController.setPower(true);
        driveController.setMode("0");

        // In read-only mode the default mode is cool ("1") instead of auto ("0").
        if (readOnly) {
            driveController.currentMode = "1";
            driveModeText.setText(R.string.common_mode_cool);
            driveController.setMode("1");
        } else {
            driveController.currentMode = "0";
            driveModeText.setText(R.string.common_mode_auto);
            driveController.setMode("0");
        }

        // The default target is 25 °C. On a Fahrenheit display it is converted for display only,
        // and targetTemperature stays in Celsius.
        driveController.temperature = "25";

        if (activity.appState.isCelsius()) {
            temperatureView.setText(driveController.temperature);
        } else {
            // Double.parseDouble("25") gives 25.0. String.valueOf of a double always has a decimal
            // part, so a whole-number result still shows a trailing ".0".
            temperatureView.setText(String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(driveController.temperature))));
        }

        // The panel starts expanded and shown. The branch below adds upperVisible and lowerVisible
        // for driveMode 0, or extended for driveMode 2; driveMode 1 sets neither.
        controlState.expanded = true;
        controlState.shown = true;

        // Panel flags follow driveMode: 0 shows both fan and humidity sections, and 2 shows the
        // extended single section.
        if (driveMode == 0) {
            controlState.upperVisible = true;
            controlState.lowerVisible = true;
            fanController.onModeChanged(OperationMode.Auto);
        } else if (driveMode == 2) {
            controlState.extended = true;
            if (fanEnabled && !humEnabled) {
                // Sets the same layoutMode the sizing branch already gave. PanelAnimator keeps the
                // value it received at construction.
                layoutMode = 3;
                fanController.onModeChanged(OperationMode.Auto);
            } else if (!fanEnabled && humEnabled) {
                // Only the fan case switches fanController to Auto; the humidity-only case changes
                // no controller.
                layoutMode = 4;
            }
        }

        activity.updateActionBar(getString(R.string.addschedule_title), 3);

        // Without this the fragment's onCreateOptionsMenu is never called, and the save button
        // does not appear.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Always returns true so the button consumes the whole gesture. That way the later MOVE,
        // UP and CANCEL events reach onDayTouch.
        super.onTouch(view, event);

        // Each case passes that day's flag and enum, then copies selectedState back. The flag
        // therefore matches the button look after every event, not only on release.
        switch (view.getId()) {
            case R.id.sunday_button:
                onDayTouch(event, sundayButton, sundaySelected, Weekday.Sun);
                sundaySelected = selectedState;
                break;

            case R.id.monday_button:
                onDayTouch(event, mondayButton, mondaySelected, Weekday.Mon);
                mondaySelected = selectedState;
                break;

            case R.id.tuesday_button:
                onDayTouch(event, tuesdayButton, tuesdaySelected, Weekday.Tue);
                tuesdaySelected = selectedState;
                break;

            case R.id.wednesday_button:
                onDayTouch(event, wednesdayButton, wednesdaySelected, Weekday.Wed);
                wednesdaySelected = selectedState;
                break;

            case R.id.thursday_button:
                onDayTouch(event, thursdayButton, thursdaySelected, Weekday.Thu);
                thursdaySelected = selectedState;
                break;

            case R.id.friday_button:
                onDayTouch(event, fridayButton, fridaySelected, Weekday.Fri);
                fridaySelected = selectedState;
                break;

            case R.id.saturday_button:
                onDayTouch(event, saturdayButton, saturdaySelected, Weekday.Sat);
                saturdaySelected = selectedState;
                break;

            default:
                break;
        }

        return true;
    }
}
