/*
 * Edits or deletes one schedule timer entry for a device. onCreateView sorts scheduleList2 and
 * loads the entry picked by selectedIndex through loadEntryAt. That method snapshots the entry
 * through loadEntry and copies its power, mode, temperature, fan speed and time into the inherited
 * controllers. The view then shows the mode and temperature and sets PanelAnimator flags for the
 * rows to show. Save compares the controllers with the snapshot and calls sendTimerInfo only when
 * something changed; delete confirms in a dialog and sends with scheduleMode 3, and the pending
 * flag it sets blocks later save and delete taps.
 */
package app.schedule.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import c.a.a.a.j.device.TemperatureUnit;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.TimeOfDay;
import camera.settings.parser.ModeSetting;
import camera.settings.parser.OperationMode;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * Reads and writes fields of TimerScheduleFragment such as driveController, fanController,
 * controlState, the layouts, hour, minute and pending; it is also the delete button's touch
 * listener, an interface it gets from the superclass.
 */
public class ScheduleEditFragment extends TimerScheduleFragment implements View.OnClickListener {

    /**
     * Sorted in place by onCreateView and indexed through selectedIndex; it starts empty, and
     * while empty loadEntryAt returns at once, so no entry is loaded.
     */
    public ArrayList<ScheduleEntry> scheduleList2 = new ArrayList<>();

    /**
     * Display density factor that scales the summed layout heights used for animationView.
     */
    public double density;
    /**
     * Height is chosen in onCreateView from which of fan and humidity are enabled; the width of -1
     * is MATCH_PARENT.
     */
    public LinearLayout.LayoutParams layoutParams;
    public Resources resources;

    public LinearLayout modeLayout, animationMoveLayout;
    public View animationView;

    public Button deleteButton;

    /**
     * Passed to PanelAnimator; set to 3 for fan without humidity and 4 for humidity without fan,
     * and not assigned in the other two cases.
     */
    public int layoutVariant;
    public LayoutInflater layoutInflater;

    /**
     * enabled, timeOfDay, modeValue, temperatureValue and savedOption hold the entry as loaded;
     * the save button compares them with the controllers to decide whether anything must be sent.
     */
    public boolean enabled;
    public TimeOfDay timeOfDay;
    /**
     * temperatureValue holds whole degrees as text; timeString is the zero-padded time shown in
     * timerView.
     */
    public String modeValue, temperatureValue, savedOption, timeString;

    /**
     * Kept so the delete guard can tell whether a confirmation dialog is already showing.
     */
    public AlertDialog deleteDialog;

    /**
     * Stored temperature text "-9" becomes "25"; any other value is divided by ten with integer
     * division, so "265" gives "26". Non-numeric text throws NumberFormatException to the caller.
     * Fan speed is read only when fan is enabled, so savedOption otherwise keeps its previous
     * value.
     */
    public final void loadEntry(ScheduleEntry entry) {
        ModeSetting modeSetting = entry.operation;

        timeOfDay = entry.time;

        this.enabled = modeSetting.enabled;
        this.modeValue = modeSetting.getModeText();
        this.temperatureValue = modeSetting.getTemperatureText();
        if (temperatureValue.equals("-9")) {
            temperatureValue = "25";
        } else {
            temperatureValue = String.valueOf(Integer.parseInt(temperatureValue) / 10);
        }
        if (fanEnabled) {
            this.savedOption = modeSetting.getRateText();
        }
    }

    /**
     * index is 1-based. It returns early when index-1 is past the end, for example index 4 in a
     * list of 3, leaving the controllers and timeString unchanged.
     */
    public final void loadEntryAt(ArrayList<ScheduleEntry> scheduleEntries, int index) {
        TimeOfDay timeOfDay;

        if (scheduleEntries.size() <= index - 1) {
            return;
        }

        // falls back to the entry before when the requested one cannot be read
        boolean usedPrevious = false;
        try {
            loadEntry(scheduleEntries.get(index - 1));
        } catch (ArrayIndexOutOfBoundsException exception) {
            loadEntry(scheduleEntries.get(index - 2));
            usedPrevious = true;
        }
        // Turns the 1-based index into the 0-based position actually loaded, so the controller
        // values below come from the same entry as the snapshot.
        index -= (usedPrevious ? 2 : 1);


        ModeSetting modeSetting = scheduleEntries.get(index).operation;

        String temperature;
        driveController.powerOn = modeSetting.enabled;
        temperature = modeSetting.getTemperatureText();

        // Unlike loadEntry, the text keeps one decimal: "265" becomes "26.5" and "250" becomes
        // "25.0", while "-9" again becomes "25".
        if (temperature.equals("-9")) {
            temperature = "25";
        } else {
            temperature = String.valueOf((double) Double.parseDouble(temperature) / 10.);
        }

        driveController.temperature = temperature;
        driveController.currentMode = modeSetting.getModeText();
        // loadEntryAt writes controlState.mode here, so controlState must already exist when it
        // runs.
        this.controlState.mode = modeSetting.getModeText();

        if (ScheduleEditFragment.this.fanEnabled) {
            fanController.speedValue = modeSetting.getRateText();
        }

        timeOfDay = scheduleEntries.get(index).time;
        // hour and minute are compared in minutes of the day with the snapshot time when saving.
        this.hour = timeOfDay.hour;
        this.minute = timeOfDay.minute;

        // Keeps the time picker in step with the loaded entry.
        timePickerDialog.updateTime(this.hour, this.minute);

        // Zero-padded, so hour 7 and minute 5 give "07:05".
        timeString = String.format("%02d:%02d", this.hour, this.minute);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        this.layoutInflater = layoutInflater;
        // rootView is inflated before the superclass's onCreateView is called, and the inherited
        // layouts such as timerLayout are read only after that call.
        rootView = layoutInflater.inflate(R.layout.edit_scheduletimer, viewGroup, false);

        super.onCreateView(layoutInflater, viewGroup, bundle);

        this.resources = getResources();
        this.density = this.resources.getDisplayMetrics().density;

        // Picks driveMode and the animation height. Height is twice the timer layout height, plus
        // the fan and humidity layout heights where included, times density: with timer 50, fan 40
        // and density 2 the fan-only case gives (100+40)*2 = 280.
        if (this.fanEnabled && this.humEnabled) {
            driveMode = 0;

            layoutParams = new LinearLayout.LayoutParams(-1, (int) ((double) (this.timerLayout.getLayoutParams().height * 2 + this.fanLayout.getLayoutParams().height + this.humLayout.getLayoutParams().height) * this.density));
        } else if (this.fanEnabled && !this.humEnabled) {
            driveMode = 2;

            this.layoutParams = new LinearLayout.LayoutParams(-1, (int) ((double) (this.timerLayout.getLayoutParams().height * 2 + this.fanLayout.getLayoutParams().height) * this.density));

            layoutVariant = 3;
        } else if (this.fanEnabled || !this.humEnabled) {
            driveMode = 1;

            this.layoutParams = new LinearLayout.LayoutParams(-1, (int)((double) (this.timerLayout.getLayoutParams().height * 2) * this.density));
        } else {
            driveMode = 2;

            this.layoutParams = new LinearLayout.LayoutParams(-1, (int) ((double) (this.timerLayout.getLayoutParams().height * 2 + this.fanLayout.getLayoutParams().height) * this.density));

            layoutVariant = 4;
        }

        modeLayout = (LinearLayout) rootView.findViewById(R.id.mode_layout);
        driveModeText = (TextView) rootView.findViewById(R.id.mode_name);

        animationMoveLayout = (LinearLayout) rootView.findViewById(R.id.animation_move_layout);

        // A plain view in the schedule timer background colour, added hidden to
        // animationMoveLayout and handed to PanelAnimator.
        animationView = new View(activity);
        animationView.setLayoutParams(this.layoutParams);
        animationView.setBackgroundColor(activity.getColor(R.color.schedule_timer_background));

        animationMoveLayout.addView(animationView);
        animationView.setVisibility(View.GONE);

        deleteButton = (Button) rootView.findViewById(R.id.delete_timer);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnTouchListener(this);

        // Created before the entry is loaded, because loadEntryAt and the visibility block below
        // both write to controlState.
        controlState = new PanelAnimator(modeLayout, temperatureLayout, fanLayout, humLayout, animationMoveLayout, animationView, driveMode, layoutVariant);

        // sortedList is the same list object, so scheduleList2 itself is sorted and selectedIndex
        // counts positions in this order.
        ArrayList<ScheduleEntry> sortedList = scheduleList2;
        Collections.sort(sortedList, new ScheduleOrderComparator());

        // Each case from 1 to 6 passes its own number; any other selectedIndex loads nothing, and
        // the reads below then use whatever the controllers and timeString already hold.
        switch (selectedIndex) {
            case 1:
                loadEntryAt(sortedList, 1);
                break;
            case 2:
                loadEntryAt(sortedList, 2);
                break;
            case 3:
                loadEntryAt(sortedList, 3);
                break;
            case 4:
                loadEntryAt(sortedList, 4);
                break;
            case 5:
                loadEntryAt(sortedList, 5);
                break;
            case 6:
                loadEntryAt(sortedList, 6);
                break;
        }

        String timerFanSpeed = this.fanEnabled ? fanController.speedValue : "-9";
        String timerTime = timeString;
        String timerMode = driveController.currentMode;
        boolean timerOnOffStatus = driveController.powerOn;

        this.animationView.setVisibility(View.GONE);
        this.timerView.setText(timerTime);

        // With power on, the mode code "0" to "5" picks the mode label, the temperature text and
        // the fan speed for that mode; an unknown code only sets power.
        if (timerOnOffStatus) {
            driveController.setPower(timerOnOffStatus);

            switch (timerMode) {
                case "0":
                    this.driveModeText.setText(R.string.common_mode_auto);
                    driveController.setMode(timerMode);

                    String autoTemperature;
                    // Auto mode shows "H", "L" or "M" as they are. Other text is shown in
                    // Fahrenheit when the app is not set to Celsius, else with its decimals cut,
                    // so "26.5" shows "26". Text that fails to parse for the Fahrenheit conversion
                    // shows "-".
                    switch (driveController.temperature) {
                        case "H":
                            autoTemperature = "H";
                            break;
                        case "L":
                            autoTemperature = "L";
                            break;
                        case "M":
                            autoTemperature = "M";
                            break;
                        default:
                            try {
                                String degree = driveController.temperature;
                                if (!MainActivity.appState.isCelsius()) {
                                    degree = String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(driveController.temperature)));
                                } else if (degree.contains(".")) {
                                    degree = degree.substring(0, degree.indexOf("."));
                                }

                                autoTemperature = degree;
                            } catch (NumberFormatException numberFormatException) {
                                ScheduleEditFragment.this.getClass().getSimpleName();
                                numberFormatException.toString();

                                autoTemperature = "-";
                            }
                            break;
                    }

                    if (this.fanEnabled)
                        this.fanController.setSpeed(timerFanSpeed, OperationMode.Auto);

                    this.temperatureView.setText(autoTemperature);
                    break;
                case "1":
                    this.driveModeText.setText(R.string.common_mode_cool);
                    driveController.setMode(timerMode);

                    // Same temperature rule as auto mode, without the letter cases.
                    try {
                        String degree;
                        degree = driveController.temperature;
                        TextView temperatureView = this.temperatureView;

                        if (!MainActivity.appState.isCelsius())
                            degree = String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(driveController.temperature)));
                        else if (degree.contains("."))
                            degree = degree.substring(0, degree.indexOf("."));

                        temperatureView.setText(degree);
                    } catch (NumberFormatException numberFormatException) {
                        ScheduleEditFragment.this.getClass().getSimpleName();
                        numberFormatException.toString();

                        this.temperatureView.setText("-");
                    }

                    if (this.fanEnabled)
                        this.fanController.setSpeed(timerFanSpeed, OperationMode.Cool);

                    break;
                case "2":
                    this.driveModeText.setText(R.string.common_mode_heat);
                    driveController.setMode(timerMode);

                    try {
                        TextView textView = this.temperatureView;

                        String string = driveController.temperature;
                        if (!MainActivity.appState.isCelsius())
                            string = String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(driveController.temperature)));
                        else if (string.contains("."))
                            string = string.substring(0, string.indexOf("."));

                        textView.setText(string);
                    } catch (NumberFormatException numberFormatException) {
                        ScheduleEditFragment.this.getClass().getSimpleName();
                        numberFormatException.toString();

                        this.temperatureView.setText("-");
                    }

                    if (!this.fanEnabled) break;

                    this.fanController.setSpeed(timerFanSpeed, OperationMode.Heat);

                    break;
                case "3":
                    this.driveModeText.setText(R.string.common_mode_fan);
                    driveController.setMode(timerMode);

                    // The temperature row is hidden here and set to GONE again in the visibility
                    // block below.
                    temperatureLayout.setVisibility(View.INVISIBLE);

                    if (this.fanEnabled)
                        this.fanController.setSpeed(timerFanSpeed, OperationMode.Fan);
                    break;
                case "4":
                    this.driveModeText.setText(R.string.common_mode_dry);
                    driveController.setMode(timerMode);

                    temperatureLayout.setVisibility(View.INVISIBLE);

                    // In dry mode the stored speedValue becomes "10" whenever the loaded speed
                    // differs, while setSpeed still receives the loaded timerFanSpeed.
                    if (this.fanEnabled) {
                        if (!timerFanSpeed.equals("10")) {
                            this.fanController.speedValue = "10";
                        }
                        this.fanController.setSpeed(timerFanSpeed, OperationMode.Dry);
                    }
                    break;
                case "5":
                    this.driveModeText.setText(R.string.common_mode_humidify);
                    driveController.setMode(timerMode);

                    temperatureLayout.setVisibility(View.INVISIBLE);

                    if (this.fanEnabled) {
                        this.fanController.setSpeed(timerFanSpeed, OperationMode.Humidity);
                    }
                    break;
            }
        } else {
            // The temperature text is still filled in the same way, though the block below hides
            // every control row.
            driveController.setPower(timerOnOffStatus);

            try {
                TextView textView = this.temperatureView;

                String string = driveController.temperature;
                if (!MainActivity.appState.isCelsius())
                    string = String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(driveController.temperature)));
                else if (string.contains("."))
                    string = string.substring(0, string.indexOf("."));

                textView.setText(string);
            } catch (NumberFormatException numberFormatException) {
                ScheduleEditFragment.this.getClass().getSimpleName();
                numberFormatException.toString();

                this.temperatureView.setText("-");
            }
        }

        // Sets the PanelAnimator flags from power, mode and driveMode.
        boolean visible;
        if (!timerOnOffStatus) {
            modeLayout.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.GONE);

            fanLayout.setVisibility(View.GONE);
            humLayout.setVisibility(View.GONE);

            controlState.expanded = false;
            controlState.shown = false;
            controlState.compact = false;
            visible = false;
            controlState.upperVisible = visible;
            controlState.lowerVisible = visible;
        } else {
            // This branch runs only with power on, and && binds tighter than ||, so the test holds
            // for modes "0", "1" and "2". driveMode 0 shows both upper and lower rows, 2 sets
            // extended, and 1 sets neither.
            if (timerOnOffStatus && timerMode.equals("0") || timerMode.equals("1") || timerMode.equals("2")) {
                if (driveMode == 0) {
                    controlState.upperVisible = true;
                    controlState.lowerVisible = true;
                } else if (driveMode == 2) {
                    controlState.extended = true;
                }

                this.controlState.expanded = true;
                this.controlState.shown = true;
            } else if (timerMode.equals("3") || timerMode.equals("4") || timerMode.equals("5")) {
                temperatureLayout.setVisibility(View.GONE);

                this.controlState.expanded = true;
                this.controlState.shown = false;
                this.controlState.compact = true;

                if (driveMode == 0) {
                    visible = true;
                    this.controlState.upperVisible = visible;
                    this.controlState.lowerVisible = visible;
                } else if (driveMode == 2) {
                    controlState.extended = true;
                }
            }
        }

        this.activity.updateActionBar(getString(R.string.editschedule_title), 3);
        // Without this call onCreateOptionsMenu, which wires the save button, is not invoked for
        // this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_schedule_edit, menu);

        // The save item uses an ImageButton action view, so its taps reach the listener set below
        // rather than onOptionsItemSelected.
        ImageButton item = (ImageButton)menu.findItem(R.id.save).getActionView();
        item.setEnabled(true);
        item.setImageResource(R.drawable.option_menu_save_button_state);
        item.setBackgroundColor(Color.argb(0, 0, 0, 0));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored once pending is set, which happens when a delete is confirmed.
                if (pending) {
                    return;
                }

                // A conflicting time only shows a dialog and sends nothing.
                if (isTimeConflicting()) {
                    showTimeConflictDialog();
                } else {
                    // true when nothing differs from the loaded entry
                    boolean successful = false;

                    // Times are compared in minutes of the day, for example 07:30 is 450. Nothing
                    // is sent when time, power, mode, temperature and (with fan) speed all equal
                    // the loaded entry. The screen is then only closed on the main handler.
                    if (ScheduleEditFragment.this.hour * 60 + ScheduleEditFragment.this.minute == timeOfDay.toMinutes()) {
                        successful = driveController.powerOn == enabled && driveController.currentMode.equals(modeValue) && driveController.temperature.equals(temperatureValue);

                        if (fanEnabled) {
                            successful = successful && fanController.speedValue.equals(savedOption);
                        }
                    }

                    if (!successful) {
                        // Sends scheduleList, the inherited list, with fanEnabled; scheduleMode is
                        // not changed here, unlike the delete path, which sets it to 3.
                        sendTimerInfo(device, scheduleList, fanEnabled);
                    } else {
                        MainActivity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ScheduleEditFragment.this.r.e();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_timer:
                // Set before the guard, so it is true even when this tap is ignored; the Yes
                // handler sends only while it is true.
                waitingForSync = true;

                // A tap while a dialog is showing, or after a delete was confirmed, does nothing.
                if (pending || deleteDialog != null && deleteDialog.isShowing()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle(getString(R.string.common_delete));
                builder.setMessage(R.string.schedule_delete_confirmation_msg);
                builder.setPositiveButton(getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (waitingForSync) {
                            // pending now blocks later save and delete taps, and scheduleMode 3 is
                            // set just before sendTimerInfo for this delete send.
                            pending = true;
                            scheduleMode = 3;
                            sendTimerInfo(device, scheduleList, fanEnabled);
                        }
                    }
                });
                // The No handler is empty; the dialog closes itself on either button.
                builder.setNegativeButton(getString(R.string.common_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // Kept in deleteDialog so the guard above can check whether it is still showing.
                deleteDialog = builder.create();
                deleteDialog.show();

                break;
        }
    }
}
