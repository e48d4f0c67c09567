/*
 * Builds the add-or-edit screen for one demand timer on a weekday and writes the result into the
 * shared timerModel. onCreateView picks the mode from the "FragmentTag" argument; in edit mode it
 * seeds the time, radio group and level fields from timer, which the caller must assign before the
 * view is built. The time picker fills hour and minute, the radio group fills selectedDemandLevel,
 * and onTouch toggles extra day buttons through their "0"/"1" tags. The save action and the delete
 * button then add, move or remove WifiInfo entries in timersByDay, keyed by minutes since
 * midnight, and keep the per-day counts in step.
 */
package app.demand;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.util.AppUtils;
import app.schedule.timer.CancelableTimePickerDialog;
import c.a.a.a.j.device.profile.TimeOfDay;
import c.a.a.a.j.device.profile.WifiInfo;
import appliance.schedule.Weekday;
import us.peldarel.comfortcontrols.R;

/**
 * Registers itself as the radio group's listener, so onCheckedChanged is the single place where
 * selectedDemandLevel is written.
 */
public class TimerEditFragment extends WeekTimerFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * The value "add" selects add mode; any other value, such as the "edit" set by
     * EditTimerClickListener, selects edit mode.
     */
    public String fragmentTag;
    /**
     * demandLevel is the existing timer's level, normalized to 40/50/70 for the low, middle and
     * high labels. selectedDemandLevel is the radio choice (0, 40, 50 or 70). Save compares the
     * two to spot an edit that changes nothing.
     */
    public int demandLevel, selectedDemandLevel;
    /**
     * The timer being edited. Edit mode and the delete button read it; add mode builds new
     * WifiInfo objects instead.
     */
    public WifiInfo timer;
    public TextView timeView;
    public String selectedTimeText;
    /**
     * The chosen time of day. It starts at 00:00 in add mode and at the timer's time in edit mode,
     * and the picker overwrites it. Save combines it as hour*60+minute.
     */
    public int hour, minute;
    public CancelableTimePickerDialog timePickerDialog;
    /**
     * Day buttons in Sunday-to-Saturday order. onTouch scans this list to find the button whose id
     * matches the touched view.
     */
    public ArrayList<Button> dayButtons = new ArrayList<>();
    /**
     * Maps each weekday to its button for the initial styling and for getSelectedDays. The button
     * tag "1" means toggled on and "0" means off.
     */
    public HashMap<Weekday, Button> dayButtonMap = new HashMap<>();
    /**
     * Fixed week order for the initial styling loop, since iterating dayButtonMap as a HashMap
     * gives no defined order.
     */
    public ArrayList<Weekday> allDays = new ArrayList<Weekday>(Arrays.asList(
            Weekday.Sun,
            Weekday.Mon,
            Weekday.Tue,
            Weekday.Wed,
            Weekday.Thu,
            Weekday.Fri,
            Weekday.Sat));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        fragmentTag = args.getString("FragmentTag");
        // Reset on every view creation because the same fragment instance can be reused, so add
        // mode opens the picker at 00:00 rather than at a stale time.
        hour = 0;
        minute = 0;
        ScrollView rootView = (ScrollView) inflater.inflate(R.layout.power_saving_add_timer_layout, container, false);
        LinearLayout timerLayout = (LinearLayout) rootView.findViewById(R.id.timer_layout);
        timeView = (TextView) rootView.findViewById(R.id.timer_view);

        LinearLayout applyWeekLayout = (LinearLayout) rootView.findViewById(R.id.power_saving_apply_week_layout);
        LinearLayout deleteLayout = (LinearLayout) rootView.findViewById(R.id.power_saving_delete_layout);
        Button deleteTimer = (Button)rootView.findViewById(R.id.delete_timer);
        // This listener only recolors the button. Returning false lets the click listener below
        // still receive the tap.
        deleteTimer.setOnTouchListener(new View.OnTouchListener() { //delete
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(getContext().getColor(R.color.gray_lighten4_surface1_100));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging the finger out of the button restores its normal color, matching a
                    // release that will not count as a click.
                    if(!AppUtils.isInsideOfView(event, v)) {
                        v.setBackgroundColor(getContext().getColor(R.color.gray_lighten5_surface1_100));
                    }
                }
                if(event.getAction() ==  MotionEvent.ACTION_UP || event.getAction() ==  MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(getContext().getColor(R.color.gray_lighten5_surface1_100));
                }
                return false;
            }
        });
        deleteTimer.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove the timer from the model
                int timerMinutes = 60*timer.time.hour + timer.time.minute;
                TimerSettingsModel model = timerModel;
                Weekday day = selectedDay;
                TreeMap<Integer, WifiInfo> dayTimers = model.timersByDay.get(day);
                dayTimers.remove(timerMinutes);
                // An emptied day is removed entirely, so the save action's keySet checks treat
                // that day as having no timers.
                if (dayTimers.size() == 0) {
                    model.timersByDay.remove(day);
                }
                // The per-day counter is kept equal to the number of entries in that day's map;
                // the save action increments it for each timer it adds.
                switch (day) {
                    case Sun:
                        model.sundayCount--;
                        break;
                    case Mon:
                        model.mondayCount--;
                        break;
                    case Tue:
                        model.tuesdayCount--;
                        break;
                    case Wed:
                        model.wednesdayCount--;
                        break;
                    case Thu:
                        model.thursdayCount--;
                        break;
                    case Fri:
                        model.fridayCount--;
                        break;
                    case Sat:
                        model.saturdayCount--;
                        break;
                }

                r.h();
            }
        });

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.add_timer_radioGroup);
        // The listener is attached before the edit branch calls check(), so a check that changes
        // the selection also runs onCheckedChanged and sets selectedDemandLevel.
        radioGroup.setOnCheckedChangeListener(this);

        if(fragmentTag.equals("add")){
            applyWeekLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }else{

            String timerKey = timer.time.hour + ":" + timer.time.minute;
            applyWeekLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);

            // The time is zero-padded to two digits each, for example 7:05 shows as "07:05".
            String timeText = String.format("%02d:%02d", timer.time.hour, timer.time.minute);
            timeView.setText(timeText);

            hour = timer.time.hour;
            minute =  timer.time.minute;
            demandLevel = timer.priority;
            // The stored priority is turned into a label, and the label picks the radio button.
            // For example, a priority of 40 with the low label checks the low button, whose
            // listener then sets selectedDemandLevel to 40.
            String demandLabel = AppUtils.getMaxPowerLabel(demandLevel);

            if (demandLabel.equals(getString(R.string.demand_max_power_off))) {
                // The off case leaves demandLevel at the raw stored priority.
                radioGroup.check(R.id.add_timer_radioButton_off);
            } else if (demandLabel.equals(getString(R.string.demand_max_power_l))) {
                radioGroup.check(R.id.add_timer_radioButton_low);
                // The level is normalized to the same number onCheckedChanged writes, so an
                // untouched edit compares equal on save.
                demandLevel = 40;
            } else if (demandLabel.equals(getString(R.string.demand_max_power_m))) {
                radioGroup.check(R.id.add_timer_radioButton_middle);
                demandLevel = 50;
            } else if (demandLabel.equals(getString(R.string.demand_max_power_h))) {
                radioGroup.check(R.id.add_timer_radioButton_high);
                demandLevel = 70;
            }
        }

        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener(){
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour){
                hour = hourOfDay;
                minute = minuteOfHour;
                selectedTimeText = String.format("%02d:%02d",hour, minute);
                timeView.setText(selectedTimeText);
                timeView.setGravity(Gravity.CENTER);
            }
        };
        // The picker is built with the current hour and minute in 24-hour mode; picking a time
        // updates hour, minute and the displayed text.
        timePickerDialog = new CancelableTimePickerDialog(activity, timeSetListener, hour, minute, true);
        timePickerDialog.setTitle(R.string.time_title);
        timerLayout.setOnClickListener(new View.OnClickListener(){ //for hour:minute button
            @Override
            public void onClick(View v){
                // updateTime is called before each show so the dialog opens at the last chosen
                // time, not the time it was built with.
                timePickerDialog.updateTime(hour,minute);
                timePickerDialog.show();
            }
        });

        Button sundayButton = (Button) rootView.findViewById(R.id.sunday_button);
        // The fragment's onTouch handles the pressed look and on/off toggling for every day
        // button.
        sundayButton.setOnTouchListener(this);
        dayButtons.add(sundayButton);
        Button mondayButton = (Button) rootView.findViewById(R.id.monday_button);
        mondayButton.setOnTouchListener(this);
        dayButtons.add(mondayButton);
        Button tuesdayButton = (Button) rootView.findViewById(R.id.tuesday_button);
        tuesdayButton.setOnTouchListener(this);
        dayButtons.add(tuesdayButton);
        Button wednesdayButton = (Button) rootView.findViewById(R.id.wednesday_button);
        wednesdayButton.setOnTouchListener(this);
        dayButtons.add(wednesdayButton);
        Button thursdayButton = (Button) rootView.findViewById(R.id.thursday_button);
        thursdayButton.setOnTouchListener(this);
        dayButtons.add(thursdayButton);
        Button fridayButton = (Button) rootView.findViewById(R.id.friday_button);
        fridayButton.setOnTouchListener(this);
        dayButtons.add(fridayButton);
        Button saturdayButton = (Button) rootView.findViewById(R.id.saturday_button);
        saturdayButton.setOnTouchListener(this);
        dayButtons.add(saturdayButton);

        for(Button bt : dayButtons){
            // Every day starts off; only a button whose tag becomes "1" is added by
            // getSelectedDays.
            bt.setTag("0");
        }

        dayButtonMap.put(Weekday.Sun, sundayButton);
        dayButtonMap.put(Weekday.Mon, mondayButton);
        dayButtonMap.put(Weekday.Tue, tuesdayButton);
        dayButtonMap.put(Weekday.Wed, wednesdayButton);
        dayButtonMap.put(Weekday.Thu, thursdayButton);
        dayButtonMap.put(Weekday.Fri, fridayButton);
        dayButtonMap.put(Weekday.Sat, saturdayButton);

        // set initial state for each button
        for(Weekday day : allDays) {
            Button b = dayButtonMap.get(day);
            // The day being edited is always part of the save, so its button is shown as selected
            // and its touch listener is removed so it cannot be toggled off.
            if(day == selectedDay) {
                b.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                b.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                b.setOnTouchListener(null);
            }else if(timerModel.getDayCount(day) > 3) {
                b.setBackgroundResource(R.drawable.scheduletimer_custom_button_grayout_color);
                b.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                b.setOnTouchListener(null);
            }
        }

        if(fragmentTag.equals("add")){
            // The action bar title follows the mode; the value 3 is passed through as given.
            activity.updateActionBar(getString(R.string.demand_add_schedule_action_title),3);
        }else{
            activity.updateActionBar(getString(R.string.demand_edit_schedule_action_title),3);
        }

        // Without this call onCreateOptionsMenu is not invoked and the save button never appears.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The parent's handling runs first. This method returns true in every case, which consumes
        // the event, so day buttons receive no click callbacks and all toggling happens here.
        super.onTouch(v, event);
        switch (v.getId()){
            case R.id.delete_timer:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(getContext().getColor(R.color.gray_lighten4_surface1_100));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE && !AppUtils.isInsideOfView(event, v)) {
                    v.setBackgroundColor(getContext().getColor(R.color.gray_lighten5_surface1_100));
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(getContext().getColor(R.color.gray_lighten5_surface1_100));
                }
                break;
            case R.id.sunday_button:
            case R.id.monday_button:
            case R.id.tuesday_button:
            case R.id.wednesday_button:
            case R.id.thursday_button:
            case R.id.friday_button:
            case R.id.saturday_button:
                for(Button bt: dayButtons){
                    if(bt.getId() == v.getId()){
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                // Pressing down shows the hold look immediately; the tag is not
                                // changed until the finger is lifted.
                                bt.setBackgroundResource(R.drawable.scheduletimer_custom_button_hold_color_ver);
                                bt.setTextColor(activity.getColor(R.color.gray_base_text1_100));
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if(!AppUtils.isInsideOfView(event, bt)) {
                                    bt.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                                    bt.setTextColor(activity.getColor(R.color.gray_base_text1_100));

                                }
                                break;
                            case MotionEvent.ACTION_UP://if finger is up
                                // Only a release inside the button counts. It flips the tag, so
                                // "0" becomes "1" with the selected look and "1" becomes "0" with
                                // the plain look. A release outside leaves the tag unchanged.
                                if(AppUtils.isInsideOfView(event, bt)) {
                                    if(bt.getTag().equals("0")){
                                        bt.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                                        bt.setTextColor(activity.getColor(R.color.add_schedule_timer_selected_button_text_color));
                                        bt.setTag("1");
                                    }else{
                                        bt.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                                        bt.setTextColor(activity.getColor(R.color.gray_base_text1_100));
                                        bt.setTag("0");
                                    }
                                }
                                break;
                        }
                    }
                }
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        MenuItem itemSaveProp = menu.findItem(R.id.save);
        // The save action uses an ImageButton as its action view so it can carry its own touch and
        // click listeners.
        final ImageButton saveButton = (ImageButton) itemSaveProp.getActionView();
        saveButton.setImageResource(R.drawable.icon_save);
        // A fully transparent background, so only the icon is visible.
        saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    saveButton.setImageResource(R.drawable.icon_save_hld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    saveButton.setImageResource(R.drawable.icon_save);
                }
                // Returning false lets the click listener below receive the tap after the icon
                // swap.
                return false;
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode, every target day is checked for a timer at the same minute before
                // anything is written. Any conflicting day blocks the whole save, so the timer is
                // added to all selected days or to none.
                if(fragmentTag.equals("add")){ //Add
                    ArrayList<Weekday> days = getSelectedDays();
                    // For example, 8:15 gives 8*60+15 = 495, the key looked up in each day's map.
                    int minutes = hour*60+minute;
                    boolean noConfliction = true;

                    for(Weekday day : days){
                        if(timerModel.timersByDay.keySet().contains(day)){
                            Set<Integer> timeKey = timerModel.timersByDay.get(day).keySet();

                            if(new ArrayList<>(timeKey).contains(minutes)){
                                showConflictDialog();
                                noConfliction = false;
                            }
                        }
                    }

                    if(noConfliction ) {
                        TimerSettingsModel model = timerModel;
                        int demandLevel = selectedDemandLevel;
                        for (Weekday day : days) {
                            // A day's map is created and registered on first use, so later lookups
                            // by day find it.
                            TreeMap<Integer, WifiInfo> dayTimers = null;
                            if (model.timersByDay.containsKey(day)) {
                                dayTimers = model.timersByDay.get(day);
                            } else {
                                dayTimers = new TreeMap<>();
                                model.timersByDay.put(day, dayTimers);
                            }
                            switch (day) {
                                case Sun:
                                    model.sundayCount++;
                                    break;
                                case Mon:
                                    model.mondayCount++;
                                    break;
                                case Tue:
                                    model.tuesdayCount++;
                                    break;
                                case Wed:
                                    model.wednesdayCount++;
                                    break;
                                case Thu:
                                    model.thursdayCount++;
                                    break;
                                case Fri:
                                    model.fridayCount++;
                                    break;
                                case Sat:
                                    model.saturdayCount++;
                                    break;
                            }
                            // create the new timer
                            WifiInfo timer = new WifiInfo();
                            // The time is assigned only when TimeOfDay reports it valid; otherwise
                            // timer.time is left untouched here.
                            TimeOfDay time = new TimeOfDay(minutes);
                            if (time.isValid()) {
                                timer.time = time;
                            }
                            timer.enabled = true;
                            timer.priority = demandLevel;
                            // Each timer gets its day's key from model.dayKeys before it is
                            // stored.
                            String key = model.dayKeys.get(day);
                            timer.setSecurity(key);
                            // The timer is stored under the same minute key the conflict check
                            // reads, one new WifiInfo per day.
                            dayTimers.put(minutes, timer);
                        }
                        r.h();
                    }

                }
                else{ // Edit

                    int editMinutes = hour*60+minute;
                    int timerMinutes = timer.time.hour*60+timer.time.minute;
                    String.valueOf(editMinutes);
                    String.valueOf(timerMinutes);

                    boolean noConfliction = false;

                    // If neither the time nor the level changed, the model is left untouched.
                    if(editMinutes == timerMinutes && demandLevel == selectedDemandLevel) {
                        r.h();

                    }else if(editMinutes != timerMinutes && timerModel.timersByDay.keySet().contains(selectedDay)) {
                        Set<Integer> clockKey = timerModel.timersByDay.get(selectedDay).keySet();

                        // For example, moving a timer to 7:30 is refused if that day already holds
                        // a timer under key 450.
                        if(new ArrayList<>(clockKey).contains(editMinutes)){
                            showConflictDialog();
                        }else{
                            noConfliction = true;
                        }
                    }else{
                        noConfliction = true;
                    }
                    if(noConfliction ) {

                        TimerSettingsModel model = timerModel;
                        int demandLevel = selectedDemandLevel;
                        Weekday selectedDay = TimerEditFragment.this.selectedDay;
                        // The existing WifiInfo is updated in place rather than replaced. Its day
                        // map is looked up by selectedDay, the day it was opened from.
                        WifiInfo editTimer = timer;
                        TreeMap<Integer, WifiInfo> dayTimers = model.timersByDay.get(selectedDay);


                        TimeOfDay time = new TimeOfDay(editMinutes);
                        if(time.isValid()){
                            editTimer.time = time;
                        }
                        editTimer.enabled = true;
                        editTimer.priority = demandLevel;
                        // we have to remove the timer and re-add it in case the time has changed
                        if (editMinutes != timerMinutes) {
                            // For example, moving 7:00 to 7:30 drops key 420 and then stores the
                            // timer under 450. The per-day count stays the same because one entry
                            // is removed and one is added.
                            dayTimers.remove(timerMinutes);
                        }
                        dayTimers.put(editMinutes, editTimer);
                        String key = model.dayKeys.get(selectedDay);
                        // The day key is set again on the edited timer, just as in add mode.
                        editTimer.setSecurity(key);

                        r.h();
                    }
                }
            }
        });
    }

    // the day being edited is always included, plus every day button toggled on
    private ArrayList<Weekday> getSelectedDays() {
        ArrayList<Weekday> days = new ArrayList<>();
        // The list follows HashMap iteration order, not week order, and each day appears at most
        // once.
        for (Map.Entry<Weekday, Button> entry : dayButtonMap.entrySet()) {
            Weekday day = entry.getKey();
            Button button = entry.getValue();
            if (day == selectedDay || button.getTag().equals("1")) {
                days.add(day);
            }
        }
        return days;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to a level: off is 0, low is 40, middle is 50 and high is 70.
        // Any other id, including the -1 that RadioGroup passes when the selection is cleared,
        // falls back to 0.
        switch (checkedId) {
            case R.id.add_timer_radioButton_off:
                selectedDemandLevel = 0;
                break;
            case R.id.add_timer_radioButton_low:
                selectedDemandLevel = 40;
                break;
            case R.id.add_timer_radioButton_middle:
                selectedDemandLevel = 50;
                break;
            case R.id.add_timer_radioButton_high:
                selectedDemandLevel = 70;
                break;
            default:
                selectedDemandLevel = 0;
                break;
        }
    }

    public final void showConflictDialog(){
        // No dialog is shown once the fragment is detached from its activity. The OK button has an
        // empty handler, so pressing it only dismisses the dialog.
        if(isAdded()) {
            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(activity);
            dialog_builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog_builder.setTitle(R.string.common_error);
            dialog_builder.setMessage(R.string.time_confliction_msg);
            AlertDialog alert_dialog = dialog_builder.create();
            alert_dialog.show();
        }
    }
}
