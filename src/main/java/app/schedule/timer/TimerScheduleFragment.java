/*
 * Provides a screen for creating, editing or deleting one timer entry of an air-conditioning
 * unit's weekly schedule, and for applying the same entry to other units. onCreateView wires the
 * power, drive-mode and fan-speed buttons, a time picker and a temperature dialog to
 * DriveModePanel and FanSpeedController. Touches and time changes then re-check which rows in
 * timerItems can take the entry, through the overLimit, fanBlocked and humidifyBlocked flags on
 * each row. To save, sendTimerInfo sends the ScheduleList, and on an OK result calls sendSchedule,
 * which sends the day timers with the entry added, edited or removed according to scheduleMode.
 * responseCount, failedDevices and waitingForSync track the replies until every row has answered.
 */
package app.schedule.timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;
import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ListHolder;
import app.remote.dispatch.ResponseListener;
import app.remote.dispatch.Quad;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.TemperatureUnit;
import camera.settings.parser.OperationMode;
import camera.settings.parser.CameraSettings;
import appliance.schedule.DayTimers;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.ScheduleList;
import appliance.schedule.TimeOfDay;
import appliance.schedule.Weekday;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * device, rootView, options and controlState are read without a null check in onCreateView and
 * onTouch, so they must be assigned before the view is created and before any touch arrives.
 */
public class TimerScheduleFragment extends Fragment implements View.OnTouchListener {
    public ImageView automaticIcon;
    public ImageView indoorQuietIcon;
    public ImageView lowIcon;
    public ImageView middleLowIcon;
    public ImageView middleIcon;
    public ImageView middleHighIcon;
    public ImageView highIcon;
    public DeviceNode device;
    public View rootView;
    public TextView timerView;
    public MainActivity activity = null;
    /**
     * Only the entry at activeNumber - 1 is examined, because activeNumber counts from 1.
     */
    public ScheduleList scheduleList = null;
    /**
     * hour and minute hold the time being edited. Comparisons turn it into minutes of the day, so
     * 07:30 becomes 450.
     */
    public int hour = 0;
    public int minute = 0;
    public LinearLayout timerLayout = null;
    public RelativeLayout temperatureLayout = null;
    public TextView temperatureView = null;
    public ImageView tempSymbol = null;
    public TextView tempText = null;
    public TextView driveModeText = null;
    public int driveMode = 0;
    public String region = "";
    public LinearLayout fanLayout = null;
    public TextView fanSpeedText = null;
    public LinearLayout humLayout = null;
    public PanelAnimator controlState = null;
    public FanSpeedController fanController = null;
    public DriveModePanel driveController = null;
    public CancelableTimePickerDialog timePickerDialog = null;
    public String timeText;
    /**
     * Filled by setDaySelected, which appends without checking, so the same day can be present
     * twice.
     */
    public ArrayList<Weekday> selectedDays = new ArrayList<>();
    /**
     * The single day whose entries are edited or removed in modes 2 and 3, and the day checked on
     * the other units by applyConflictStates.
     */
    public Weekday selectedDay = null;
    /**
     * 1-based position of the edited entry in the day's entries after they are sorted with
     * ScheduleOrderComparator, so index 2 refers to the second entry.
     */
    public int selectedIndex = 0;
    /**
     * sendSchedule reads 1 as adding a new entry, 2 as changing the entry at selectedIndex and 3
     * as removing it. The response handlers also branch on it.
     */
    public int scheduleMode = 0;
    /**
     * The DayTimers that sendTimerInfo passes on to sendSchedule when scheduleMode is 2.
     */
    public DayTimers scheduleBase = null;
    /**
     * Read for "frate_steps" in onCreateView when the fan panel stays visible, so it must be
     * non-null in that case.
     */
    public HashMap<String, String> options;
    /**
     * Rows for the units the entry can be applied to. Their count is the number of replies
     * sendSchedule waits for before it finishes.
     */
    public ArrayList<ApplyToUnitView> timerItems = new ArrayList<>();
    public ListHolder<Integer> errorCodes = new ListHolder<>();
    public boolean fanEnabled = false;
    public boolean humEnabled = false;
    public boolean extraModesEnabled = false;
    public boolean pending = false;
    /**
     * Incremented once for each reply to the body request, and compared with timerItems.size() to
     * detect the last reply.
     */
    public int responseCount = 0;
    /**
     * Units whose body request failed in mode 1. They are reported together once all replies are
     * in, not one by one.
     */
    public ArrayList<DeviceNode> failedDevices = new ArrayList<>();
    /**
     * Set by sendTimerInfo. While it is set, a successful finish or the error dialog's OK calls
     * r.e(), and a successful finish also clears the activity's exitBlocked.
     */
    public boolean waitingForSync = false;
    /**
     * Passed to DriveModePanel at creation; a later change has no effect on the panel.
     */
    public boolean readOnly = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layoutInflater is not used; the view returned at the end is rootView, which must
        // already exist.
        MainActivity mainActivity = (MainActivity) o();
        this.activity = mainActivity;
        // A null anywhere in the lookup chain, including a missing "reg" entry in the basic info,
        // falls back to the "us" region.
        try {
            Objects.requireNonNull(mainActivity);
            Objects.requireNonNull(MainActivity.appState);
            this.region = (String) AppSession.deviceRegistry.lookup(this.device, ApiRequestKind.DKBasicInfo).getMap().get("reg");
        } catch (NullPointerException unused) {
            this.region = "us";
        }
        this.timerView = (TextView) this.rootView.findViewById(R.id.timer_view);
        ImageButton imageButton = (ImageButton) this.rootView.findViewById(R.id.drive_on);
        imageButton.setOnTouchListener(this);
        ImageButton imageButton2 = (ImageButton) this.rootView.findViewById(R.id.drive_off);
        imageButton2.setOnTouchListener(this);
        ImageButton imageButton3 = (ImageButton) this.rootView.findViewById(R.id.drive_mode_auto);
        imageButton3.setOnTouchListener(this);
        ImageButton imageButton4 = (ImageButton) this.rootView.findViewById(R.id.drive_mode_cool);
        imageButton4.setOnTouchListener(this);
        ImageButton imageButton5 = (ImageButton) this.rootView.findViewById(R.id.drive_mode_heat);
        imageButton5.setOnTouchListener(this);
        ImageButton imageButton6 = (ImageButton) this.rootView.findViewById(R.id.drive_mode_fan);
        imageButton6.setOnTouchListener(this);
        ImageButton imageButton7 = (ImageButton) this.rootView.findViewById(R.id.drive_mode_dry);
        imageButton7.setOnTouchListener(this);
        ImageButton imageButton8 = (ImageButton) this.rootView.findViewById(R.id.drive_mode_hum);
        imageButton8.setOnTouchListener(this);
        this.timerLayout = (LinearLayout) this.rootView.findViewById(R.id.timer_layout);
        this.temperatureLayout = (RelativeLayout) this.rootView.findViewById(R.id.temperature_layout);
        this.temperatureView = (TextView) this.rootView.findViewById(R.id.temperature_view);
        this.tempSymbol = (ImageView) this.rootView.findViewById(R.id.temp_symbol);
        Objects.requireNonNull(this.activity);
        // The unit symbol is chosen once here, so a unit change made later shows up only when the
        // view is created again.
        if (MainActivity.appState.isCelsius()) {
            this.tempSymbol.setImageResource(R.drawable.icon_unt_temp_c);
        } else {
            this.tempSymbol.setImageResource(R.drawable.icon_unt_temp_f);
        }
        this.tempText = (TextView) this.rootView.findViewById(R.id.tempText);
        // The label keeps its layout space outside "jp".
        if (!this.region.equals("jp")) {
            this.tempText.setVisibility(View.INVISIBLE);
        }
        this.fanLayout = (LinearLayout) this.rootView.findViewById(R.id.fan_layout);
        this.humLayout = (LinearLayout) this.rootView.findViewById(R.id.hum_layout);
        // The fan controls are bound only if fanEnabled was set before creation. Otherwise their
        // icon fields stay null and the panel is hidden.
        if (this.fanEnabled) {
            this.fanSpeedText = (TextView) this.rootView.findViewById(R.id.fan_speed);
            ImageView imageView = (ImageView) this.rootView.findViewById(R.id.automatic);
            this.automaticIcon = imageView;
            imageView.setOnTouchListener(this);
            ImageView imageView2 = (ImageView) this.rootView.findViewById(R.id.indoor_quiet);
            this.indoorQuietIcon = imageView2;
            imageView2.setOnTouchListener(this);
            ImageView imageView3 = (ImageView) this.rootView.findViewById(R.id.low);
            this.lowIcon = imageView3;
            imageView3.setOnTouchListener(this);
            ImageView imageView4 = (ImageView) this.rootView.findViewById(R.id.middle_low);
            this.middleLowIcon = imageView4;
            imageView4.setOnTouchListener(this);
            ImageView imageView5 = (ImageView) this.rootView.findViewById(R.id.middle);
            this.middleIcon = imageView5;
            imageView5.setOnTouchListener(this);
            ImageView imageView6 = (ImageView) this.rootView.findViewById(R.id.middle_high);
            this.middleHighIcon = imageView6;
            imageView6.setOnTouchListener(this);
            ImageView imageView7 = (ImageView) this.rootView.findViewById(R.id.high);
            this.highIcon = imageView7;
            imageView7.setOnTouchListener(this);
            this.fanController = new FanSpeedController(this.activity, this.automaticIcon, this.indoorQuietIcon, this.lowIcon, this.middleLowIcon, this.middleIcon, this.middleHighIcon, this.highIcon, this.fanSpeedText);
            FanSpeedController fanSpeedController = this.fanController;
            fanSpeedController.unitInfo = this.device;
            // The current settings are built from the first child of the device node, so a device
            // without children would fail at get(0).
            if (fanSpeedController.unitInfo != null) {
                Objects.requireNonNull(fanSpeedController.activity);
                Objects.requireNonNull(MainActivity.appState);
                fanSpeedController.currentMode = (CameraSettings) AppSession.sharedHolder.buildInfo(fanSpeedController.unitInfo.children.get(0));
            }
            FanSpeedController fanSpeedController2 = this.fanController;
            ListHolder<Integer> listHolder = this.errorCodes;
            Objects.requireNonNull(fanSpeedController2);
            // The fan panel is hidden when no error list is available or it reports -99
            boolean hideFan = listHolder == null || listHolder.items.contains(-99);
            if (hideFan) {
                // Clearing fanEnabled here matters because DriveModePanel, created
                // below, and the touch handlers read the final value.
                this.fanLayout.setVisibility(View.GONE);
                this.fanEnabled = false;
            } else if (this.options.containsKey("frate_steps")) {
                String str = this.options.get("frate_steps");
                if (str != null && !str.isEmpty()) {
                    this.fanController.highestSpeed = str;
                }
            }
        } else {
            this.fanLayout.setVisibility(View.GONE);
        }
        // The humidity panel is hidden and humEnabled cleared whatever value they had before.
        this.humEnabled = false;
        this.humLayout.setVisibility(View.GONE);
        // DriveModePanel receives fanEnabled after the error-list check above, so a hidden fan
        // panel is also off for the drive panel.
        this.driveController = new DriveModePanel(this.activity, imageButton3, imageButton4, imageButton5, imageButton6, imageButton7, imageButton8, imageButton, imageButton2, this.region, this.fanController, this.fanEnabled, this.extraModesEnabled, this.readOnly);
        // The whole locale string is compared, so only a default locale of exactly "ja" picks the
        // "_jp" icons. A locale with a country, such as ja_JP, takes the "_eu" set.
        if (Locale.getDefault().toString().equals(Locale.JAPANESE.toString())) {
            DriveModePanel driveModePanel = this.driveController;
            driveModePanel.autoSelectedIcon = R.drawable.op_auto_slct_jp;
            driveModePanel.coolSelectedIcon = R.drawable.op_cool_slct_jp;
            driveModePanel.heatSelectedIcon = R.drawable.op_heat_slct_jp;
            driveModePanel.fanSelectedIcon = R.drawable.op_fan_slct_jp;
            driveModePanel.drySelectedIcon = R.drawable.op_dry_slct_jp;
            driveModePanel.humidifySelectedIcon = R.drawable.op_humid_slct_jp;
            driveModePanel.autoIdleIcon = R.drawable.op_auto_jp;
            driveModePanel.coolIdleIcon = R.drawable.op_cool_jp;
            driveModePanel.heatIdleIcon = R.drawable.op_heat_jp;
            driveModePanel.fanIdleIcon = R.drawable.op_fan_jp;
            driveModePanel.dryIdleIcon = R.drawable.op_dry_jp;
            driveModePanel.humidifyIdleIcon = R.drawable.op_humid_jp;
            driveModePanel.autoPressedIcon = R.drawable.op_auto_hld_jp;
            driveModePanel.coolPressedIcon = R.drawable.op_cool_hld_jp;
            driveModePanel.heatPressedIcon = R.drawable.op_heat_hld_jp;
            driveModePanel.fanPressedIcon = R.drawable.op_fan_hld_jp;
            driveModePanel.dryPressedIcon = R.drawable.op_dry_hld_jp;
            driveModePanel.humidifyPressedIcon = R.drawable.op_humid_hld_jp;
            driveModePanel.powerOnButtonIcon = R.drawable.icon_on_slct_jp;
            driveModePanel.powerOffButtonIcon = R.drawable.icon_off_jp;
            driveModePanel.powerOnButtonOffIcon = R.drawable.icon_on_jp;
            driveModePanel.powerOffButtonOffIcon = R.drawable.icon_off_slct_jp;
            driveModePanel.powerOnButtonPressedIcon = R.drawable.icon_on_hld_jp;
            driveModePanel.powerOffButtonPressedIcon = R.drawable.icon_off_hld_jp;
        } else {
            DriveModePanel driveModePanel2 = this.driveController;
            driveModePanel2.autoSelectedIcon = R.drawable.op_auto_slct_eu;
            driveModePanel2.coolSelectedIcon = R.drawable.op_cool_slct_eu;
            driveModePanel2.heatSelectedIcon = R.drawable.op_heat_slct_eu;
            driveModePanel2.fanSelectedIcon = R.drawable.op_fan_slct_eu;
            driveModePanel2.drySelectedIcon = R.drawable.op_dry_slct_eu;
            driveModePanel2.humidifySelectedIcon = R.drawable.op_humid_slct_eu;
            driveModePanel2.autoIdleIcon = R.drawable.op_auto_eu;
            driveModePanel2.coolIdleIcon = R.drawable.op_cool_eu;
            driveModePanel2.heatIdleIcon = R.drawable.op_heat_eu;
            driveModePanel2.fanIdleIcon = R.drawable.op_fan_eu;
            driveModePanel2.dryIdleIcon = R.drawable.op_dry_eu;
            driveModePanel2.humidifyIdleIcon = R.drawable.op_humid_eu;
            driveModePanel2.autoPressedIcon = R.drawable.op_auto_hld_eu;
            driveModePanel2.coolPressedIcon = R.drawable.op_cool_hld_eu;
            driveModePanel2.heatPressedIcon = R.drawable.op_heat_hld_eu;
            driveModePanel2.fanPressedIcon = R.drawable.op_fan_hld_eu;
            driveModePanel2.dryPressedIcon = R.drawable.op_dry_hld_eu;
            driveModePanel2.humidifyPressedIcon = R.drawable.op_humid_hld_eu;
            driveModePanel2.powerOnButtonIcon = R.drawable.icon_on_slct_eu;
            driveModePanel2.powerOffButtonIcon = R.drawable.icon_off_eu;
            driveModePanel2.powerOnButtonOffIcon = R.drawable.icon_on_eu;
            driveModePanel2.powerOffButtonOffIcon = R.drawable.icon_off_slct_eu;
            driveModePanel2.powerOnButtonPressedIcon = R.drawable.icon_on_hld_eu;
            driveModePanel2.powerOffButtonPressedIcon = R.drawable.icon_off_hld_eu;
        }
        // Stores the picked time and shows it zero-padded in 24-hour form, so 7 and 5 become
        // "07:05". Gravity 17 centres the text.
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i2) {
                TimerScheduleFragment timerScheduleFragment = TimerScheduleFragment.this;
                timerScheduleFragment.hour = i;
                timerScheduleFragment.minute = i2;
                timerScheduleFragment.timeText = String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(i), Integer.valueOf(i2));
                TimerScheduleFragment timerScheduleFragment2 = TimerScheduleFragment.this;
                timerScheduleFragment2.timerView.setText(timerScheduleFragment2.timeText);
                TimerScheduleFragment.this.timerView.setGravity(17);
                // The conflict check against other units runs only when there are rows to update.
                if (TimerScheduleFragment.this.timerItems.size() > 0) {
                    TimerScheduleFragment.this.applyConflictStates();
                }
            }
        };
        // The picker starts in 24-hour mode. The click handler below resets it to the current hour
        // and minute each time before showing it.
        CancelableTimePickerDialog cancelableTimePickerDialog = new CancelableTimePickerDialog(this.activity, onTimeSetListener, this.hour, this.minute, true);
        this.timePickerDialog = cancelableTimePickerDialog;
        cancelableTimePickerDialog.setTitle(R.string.time_title);
        this.timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerScheduleFragment timerScheduleFragment = TimerScheduleFragment.this;
                timerScheduleFragment.timePickerDialog.updateTime(timerScheduleFragment.hour, timerScheduleFragment.minute);
                TimerScheduleFragment.this.timePickerDialog.show();
            }
        });
        final TemperatureDialog temperatureDialog = new TemperatureDialog(this.activity);
        temperatureDialog.setTitle(R.string.control_view_temp_set);
        // Button -1 is the positive button. driveController.temperature is always kept in Celsius
        // text, and Fahrenheit input is converted back to Celsius.
        temperatureDialog.setButton(-1, H(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String str2;
                Objects.requireNonNull(TimerScheduleFragment.this.activity);
                if (MainActivity.appState.isCelsius()) {
                    TimerScheduleFragment.this.driveController.temperature = temperatureDialog.getProgressText();
                } else {
                    try {
                        // Text that is not a whole number stores "-" as the temperature.
                        str2 = String.valueOf(TemperatureUnit.fahrenheitToCelsius(Integer.parseInt(temperatureDialog.getProgressText())));
                    } catch (NumberFormatException e) {
                        e.toString();
                        str2 = "-";
                    }
                    TimerScheduleFragment.this.driveController.temperature = str2;
                }
                // The label shows the levels "H" and "L" as they are, and "M" as "M". Any other
                // value shows the dialog's own text in the user's unit, so 72 entered in
                // Fahrenheit is displayed as 72 while the stored value is in Celsius.
                String str3 = TimerScheduleFragment.this.driveController.temperature;
                String str4 = "M";
                switch (str3) {
                    case "H":
                        str4 = "H";
                        break;
                    case "L":
                        str4 = "L";
                        break;
                    case "M":
                        break;
                    default:
                        str4 = temperatureDialog.getProgressText();
                        break;
                }
                TimerScheduleFragment.this.temperatureView.setText(str4);
            }
        });
        // Button -2 is the negative button. It only closes the dialog and leaves the stored
        // temperature unchanged.
        temperatureDialog.setButton(-2, H(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        this.temperatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriveModePanel driveModePanel3 = TimerScheduleFragment.this.driveController;
                // The dialog opens only while power is on and the mode is "0", "1" or "2". In
                // modes "3" and "4", fillRequestParams sends "----" for the temperature.
                if (driveModePanel3.powerOn && (driveModePanel3.currentMode.equals("0") || TimerScheduleFragment.this.driveController.currentMode.equals("1") || TimerScheduleFragment.this.driveController.currentMode.equals("2"))) {
                    TimerScheduleFragment timerScheduleFragment = TimerScheduleFragment.this;
                    String str2 = timerScheduleFragment.driveController.temperature;
                    Objects.requireNonNull(timerScheduleFragment.activity);
                    boolean isCelsius = MainActivity.appState.isCelsius();
                    if (isCelsius) {
                        // In Celsius, decimal text is cut at the point, so "25.5" becomes "25".
                        if (str2.contains(".")) {
                            str2 = str2.substring(0, str2.indexOf("."));
                        }
                    } else {
                        // Double.parseDouble throws on level text such as "H", so in Fahrenheit
                        // the stored temperature has to be numeric when the dialog is opened.
                        str2 = String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(str2)));
                    }
                    TemperatureDialog temperatureDialog2 = temperatureDialog;
                    DeviceNode deviceNode2 = timerScheduleFragment.device;
                    String str4 = timerScheduleFragment.driveController.currentMode;
                    Objects.requireNonNull(temperatureDialog2.activity);
                    Objects.requireNonNull(MainActivity.appState);
                    // The settings are rebuilt from the device's first child each time the dialog
                    // opens, so the limits follow the latest known state.
                    temperatureDialog2.cs = (CameraSettings) AppSession.sharedHolder.buildInfo(deviceNode2.children.get(0));
                    Quad range = null;
                    String modeName = "";
                    String colorPrefix;
                    String level;
                    // Modes "0", "1" and "2" select the Auto, Cool and Heat range, the label and
                    // the colour prefix. Only mode "0" normalises the level, and it keeps "H", "L"
                    // and "M" as given.
                    switch (str4) {
                        case "0":
                            range = temperatureDialog2.cs.getRange(OperationMode.Auto);
                            level = "H";
                            switch (str2) {
                                case "H":
                                    break;
                                case "L":
                                    level = "L";
                                    break;
                                case "M":
                                    level = "M";
                                    break;
                                default:
                                    level = str2;
                                    break;
                            }
                            modeName = temperatureDialog2.resources.getString(R.string.common_mode_auto);
                            colorPrefix = "AUTO_";
                            break;
                        case "1":
                            range = temperatureDialog2.cs.getRange(OperationMode.Cool);
                            modeName = temperatureDialog2.resources.getString(R.string.common_mode_cool);
                            colorPrefix = "COOL_";
                            level = str2;
                            break;
                        case "2":
                            range = temperatureDialog2.cs.getRange(OperationMode.Heat);
                            modeName = temperatureDialog2.resources.getString(R.string.common_mode_heat);
                            colorPrefix = "HEAT_";
                            level = str2;
                            break;
                        default:
                            colorPrefix = "";
                            level = str2;
                            break;
                    }
                    if (range != null) {
                        // The range is read as two Integer values. For example, 180 and 300 lie
                        // outside [-1, 1] and become 18.0 and 30.0 below.
                        double d2 = ((Integer) range.first).intValue();
                        double d3 = ((Integer) range.second).intValue();
                        // Ranges outside [-1, 1] are given in tenths of a degree
                        if (d2 < -1.0d || d2 > 1.0d) {
                            d2 /= 10.0d;
                            d3 /= 10.0d;
                        }
                        Objects.requireNonNull(temperatureDialog2.activity);
                        // In Fahrenheit, the limits are converted after scaling and then cut to
                        // whole degrees by the int casts.
                        if (MainActivity.appState.isFahrenheit()) {
                            d2 = TemperatureUnit.celsiusToFahrenheit(d2);
                            d3 = TemperatureUnit.celsiusToFahrenheit(d3);
                        }
                        // The first value of the pair goes to intMaxTemperature and the second to
                        // intMinTemperature, and setRange receives them in that same order.
                        temperatureDialog2.intMaxTemperature = (int) d2;
                        temperatureDialog2.intMinTemperature = (int) d3;
                        temperatureDialog2.activity.setFittingText(temperatureDialog2.tvSettingTemp, modeName);
                        temperatureDialog2.seekArc.setRange(temperatureDialog2.intMaxTemperature, temperatureDialog2.intMinTemperature);
                        temperatureDialog2.mode = colorPrefix;
                        // The colour name is the prefix followed by the key that
                        // AppUtils.toColorKey builds, and it is resolved by name as a color
                        // resource. If no such resource exists, getIdentifier returns 0 and
                        // getColor throws Resources.NotFoundException.
                        String colorName = new StringBuilder(colorPrefix).append(AppUtils.toColorKey(temperatureDialog2.modeToCode(colorPrefix), level)).toString();
                        Activity dialogActivity = temperatureDialog2.activity;
                        if (dialogActivity != null) {
                            Resources resources = temperatureDialog2.resources;
                            if (resources != null) {
                                int identifier = resources.getIdentifier(colorName, "color", dialogActivity.getPackageName());
                                Context context = temperatureDialog2.activity;
                                int color = context.getColor(identifier);
                                temperatureDialog2.remoCircleView.setColor(color, 100);
                            }
                        }
                    }
                    // The dial position comes from the same text used for the range above. Decimal
                    // text is truncated, and level text such as "H" leaves the dial where it was.
                    try {
                        int parseInt = (int) Double.parseDouble(str2);
                        temperatureDialog2.temperature = parseInt;
                        temperatureDialog2.seekArc.setProgress(parseInt);
                    } catch (NumberFormatException e) {
                        e.toString();
                    }
                    // The display is refreshed after the range and progress are set, so it shows
                    // the new values when the dialog appears.
                    temperatureDialog2.updateTempDisplay();
                    temperatureDialog.show();
                }
            }
        });
        return this.rootView;
    }

    @Override
    public void X() {
        // Clearing waitingForSync means a reply arriving later neither calls r.e() nor changes
        // exitBlocked, apart from the warning branch of sendTimerInfo, which still clears
        // exitBlocked.
        this.D = true;
        this.pending = false;
        this.waitingForSync = false;
        this.activity.exitBlocked = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While controlState is locked, every touch is consumed and nothing changes. The handlers
        // below run on each MotionEvent they receive, not only on a release.
        if (!this.controlState.locked) {
            switch (view.getId()) {
                case R.id.automatic:
                case R.id.high:
                case R.id.low:
                case R.id.middle_high:
                case R.id.middle_low:
                    // After the controller handles the touch, the other rows are re-checked for
                    // fan support. The check runs only while fanEnabled, except for the middle
                    // speed, which re-checks unconditionally.
                    this.fanController.onSpeedTouch(view, motionEvent);
                    if (this.fanEnabled) {
                        updateFanStates(false);
                    }
                    return true;
                case R.id.middle:
                    this.fanController.onSpeedTouch(view, motionEvent);
                    updateFanStates(false);
                    return true;
                case R.id.indoor_quiet:
                    this.fanController.onSpeedTouch(view, motionEvent);
                    if (this.fanEnabled) {
                        // The indoor quiet speed passes true, which dims the rows whose units lack
                        // frameRate11Supported.
                        updateFanStates(true);
                    }
                    return true;
                case R.id.drive_mode_auto:
                case R.id.drive_mode_cool:
                case R.id.drive_mode_dry:
                case R.id.drive_mode_fan:
                case R.id.drive_mode_heat:
                    // Every mode button goes to the panel with the current temperature views and
                    // driveMode. The humidify button then blocks the rows without humidity
                    // support, and the other modes lift that block.
                    this.driveController.handleClick(view, motionEvent, this.temperatureLayout, this.temperatureView, this.driveModeText, this.controlState, this.driveMode);
                    updateTimerStates(false);
                    return true;
                case R.id.drive_mode_hum:
                    this.driveController.handleClick(view, motionEvent, this.temperatureLayout, this.temperatureView, this.driveModeText, this.controlState, this.driveMode);
                    updateTimerStates(true);
                    return true;
                case R.id.drive_off:
                case R.id.drive_on:
                    // The power buttons change only the panel and leave the rows' states alone.
                    this.driveController.handleClick(view, motionEvent, this.temperatureLayout, this.temperatureView, this.driveModeText, this.controlState, this.driveMode);
                    return true;
                default:
                    // Returning false leaves touches on other views to their own handling.
                    return false;
            }
        }
        return true;
    }

    /**
     * Checks the edited time against the active entries of each selected day, by comparing minutes
     * of the day: 07:30 and an entry at 07:30 both give 450.
     */
    public boolean isTimeConflicting() {
        Iterator<Weekday> it = this.selectedDays.iterator();
        boolean z = false;
        while (it.hasNext()) {
            Weekday weekday = it.next();
            ScheduleList scheduleList = this.scheduleList;
            ArrayList<ScheduleEntry> timers = scheduleList.getEntry(scheduleList.activeNumber - 1).entriesFor(weekday);
            // Sorting puts the entries in the same order that selectedIndex counts in.
            Collections.sort(timers, new ScheduleOrderComparator());
            for (int i = 0; i < timers.size(); i++) {
                TimeOfDay timeOfDay = timers.get(i).time;
                if ((timeOfDay.hour * 60) + timeOfDay.minute == (this.hour * 60) + this.minute) {
                    // The entry being edited does not count as a conflict; move on to the next day
                    if (this.selectedIndex == i + 1 && this.scheduleMode == 2) {
                        z = false;
                        break;
                    }
                    z = true;
                }
            }
        }
        return z;
    }

    /**
     * Dims each other selectable unit that already has an entry on selectedDay at the edited time,
     * and sets overLimit on it. The current device's own row, and rows that are locked or
     * unselectable, are skipped.
     */
    public void applyConflictStates() {
        Iterator<ApplyToUnitView> it = this.timerItems.iterator();
        while (it.hasNext()) {
            ApplyToUnitView next = it.next();
            DeviceNode deviceNode = this.device;
            if (deviceNode != null && next != null && !deviceNode.nodeId.equals(next.unit.unitInfo.nodeId) && !next.locked && !next.unselectable) {
                ScheduleList scheduleList = next.unit.scheduleList;
                if (scheduleList != null) {
                    // For example, with hour 6 and minute 30, an entry at 06:30 in the unit's
                    // active timers (index activeNumber - 1) matches 390 and dims the row.
                    ArrayList<ScheduleEntry> timers = scheduleList.getEntry(scheduleList.activeNumber - 1).entriesFor(this.selectedDay);
                    Collections.sort(timers, new ScheduleOrderComparator());
                    boolean z = false;
                    for (int i = 0; i < timers.size(); i++) {
                        TimeOfDay timeOfDay = timers.get(i).time;
                        if ((timeOfDay.hour * 60) + timeOfDay.minute == (this.hour * 60) + this.minute) {
                            z = true;
                        }
                    }
                    if (z) {
                        next.updateAppearance(false);
                        next.overLimit = true;
                    } else {
                        // A row is enabled again only if none of the other block flags is set, so
                        // clearing one conflict does not override a fan, humidify or restricted
                        // block.
                        next.overLimit = false;
                        if (!next.humidifyBlocked && !next.restricted && !next.fanBlocked) {
                            next.updateAppearance(true);
                        }
                    }
                } else {
                    // A row whose unit has no schedule list is dimmed without setting overLimit,
                    // so updateFanStates and updateTimerStates can enable it again.
                    next.updateAppearance(false);
                }
            }
        }
    }

    /**
     * The listener of the timer body request in sendSchedule; StatusRunnable and ResultRunnable
     * reach the fragment through it.
     */
    public abstract class ResultHandler implements ResponseListener {
        public final TimerScheduleFragment fragment = TimerScheduleFragment.this;
    }

    /**
     * Changes a DayTimers built from the given one and sends it as a DKScheduleTimerBodySetting
     * request to the node. z decides whether a fan speed is sent for new entries in mode 1.
     */
    public void sendSchedule(final DeviceNode deviceNode, DayTimers dayTimers, boolean z) {
        ApiRequest propertyRequest = new PropertyRequest();
        DayTimers dayTimers2 = new DayTimers(dayTimers);
        propertyRequest.kind = RequestType.DKScheduleTimerBodySetting;
        propertyRequest.listener = new ResultHandler() {
            @Override
            public void handleRefresh(ApiClient apiClient, Response2 response) {
                ResultCode resultCode = response.result;
                TimerScheduleFragment timerScheduleFragment = TimerScheduleFragment.this;
                // Every reply counts toward the total, whatever its result.
                timerScheduleFragment.responseCount++;
                if (resultCode == ResultCode.OK) {
                    // On success, the node id is added to the schedule list's selection so it can
                    // be restored. Outside mode 1, a pending sync finishes on this reply without
                    // waiting for the others.
                    if (timerScheduleFragment.scheduleMode == 1) {
                        ScheduleTimerFragment scheduleTimerFragment = MainActivity.scheduleTimerFragment;
                        String str2 = deviceNode.nodeId;
                        scheduleTimerFragment.restoreSelection = true;
                        scheduleTimerFragment.selectedKeys.add(str2);
                    } else {
                        ScheduleTimerFragment scheduleTimerFragment2 = MainActivity.scheduleTimerFragment;
                        String str3 = deviceNode.nodeId;
                        scheduleTimerFragment2.restoreSelection = true;
                        scheduleTimerFragment2.selectedKeys.add(str3);
                        TimerScheduleFragment timerScheduleFragment2 = TimerScheduleFragment.this;
                        if (timerScheduleFragment2.waitingForSync) {
                            timerScheduleFragment2.r.e();
                            TimerScheduleFragment.this.activity.exitBlocked = false;
                        }
                    }
                } else if (resultCode == ResultCode.AUTH_NG) {
                    if (AppUtils.isServerLockout(apiClient)) {
                        MainActivity.mainHandler.post(new ShowMessageRunnable(TimerScheduleFragment.this));
                    } else {
                        MainActivity.mainHandler.post(new ShowAlertRunnable(TimerScheduleFragment.this));
                    }
                } else if (resultCode == ResultCode.TRUST_NG) {
                    MainActivity.mainHandler.post(new ShowRetryRunnable(timerScheduleFragment));
                } else if (resultCode == ResultCode.EXPIRE || resultCode == ResultCode.ACCOUNT_NG) {
                    ErrorDialogManager.getInstance().showServerTimeoutError();
                } else if (timerScheduleFragment.scheduleMode == 1) {
                    timerScheduleFragment.failedDevices.add(deviceNode);
                } else {
                    MainActivity.mainHandler.post(new StatusRunnable(this, response));
                }
                TimerScheduleFragment timerScheduleFragment5 = TimerScheduleFragment.this;
                // On the last reply with one row, a failure is reported with ResultRunnable. With
                // several rows, any collected failure is reported with ReportRunnable. Either
                // report returns before r.e(), so the sync is not finished here. For example, with
                // three rows and the second failing in mode 1, the third reply makes the count 3,
                // and ReportRunnable runs.
                if (timerScheduleFragment5.responseCount == timerScheduleFragment5.timerItems.size()) {
                    if (TimerScheduleFragment.this.timerItems.size() == 1) {
                        if (!response.result.equals(ResultCode.OK)) {
                            MainActivity.mainHandler.post(new ResultRunnable(this, response));
                            return;
                        }
                        if (!TimerScheduleFragment.this.waitingForSync) {
                            return;
                        }
                    } else {
                        if (TimerScheduleFragment.this.failedDevices.size() > 0) {
                            MainActivity.mainHandler.post(new ReportRunnable(TimerScheduleFragment.this));
                            return;
                        }
                        if (!TimerScheduleFragment.this.waitingForSync) {
                            return;
                        }
                    }
                    TimerScheduleFragment.this.r.e();
                    TimerScheduleFragment.this.activity.exitBlocked = false;
                }
            }

            @Override
            public void handleUpdate(ApiClient apiClient, Response2 response) {
            }
        };
        // Mode 1 adds one new entry for each selected day when more than one day is selected, and
        // otherwise one entry for selectedDay. Mode 2 changes the entry at selectedIndex, with
        // fanEnabled deciding the fan value instead of z.
        int i = this.scheduleMode;
        if (1 == i) {
            Weekday weekday = this.selectedDay;
            if (this.selectedDays.size() > 1) {
                for (int i2 = 0; i2 < this.selectedDays.size(); i2++) {
                    Weekday day = this.selectedDays.get(i2);
                    ScheduleEntry scheduleEntry = new ScheduleEntry(day);
                    scheduleEntry.day = day;
                    HashMap<String, String> hashMap = new HashMap<>();
                    HashMap<String, String> hashMap2 = new HashMap<>();
                    fillRequestParams(scheduleEntry, hashMap, hashMap2, z);
                    scheduleEntry.applyOperation(hashMap);
                    scheduleEntry.applyAdvance(hashMap2);
                    dayTimers2.addEntry(scheduleEntry);
                }
            } else {
                ScheduleEntry scheduleEntry2 = new ScheduleEntry(weekday);
                scheduleEntry2.day = weekday;
                HashMap<String, String> hashMap3 = new HashMap<>();
                HashMap<String, String> hashMap4 = new HashMap<>();
                fillRequestParams(scheduleEntry2, hashMap3, hashMap4, z);
                scheduleEntry2.applyOperation(hashMap3);
                scheduleEntry2.applyAdvance(hashMap4);
                dayTimers2.addEntry(scheduleEntry2);
            }
        } else if (2 == i) {
            Weekday weekday2 = this.selectedDay;
            int i3 = this.selectedIndex;
            ArrayList<ScheduleEntry> timers2 = dayTimers2.entriesFor(weekday2);
            Collections.sort(timers2, new ScheduleOrderComparator());
            HashMap<String, String> hashMap5 = new HashMap<>();
            HashMap<String, String> hashMap6 = new HashMap<>();
            // selectedIndex must lie between 1 and the number of the day's entries, or get throws.
            fillRequestParams(timers2.get(i3 - 1), hashMap5, hashMap6, this.fanEnabled);
            timers2.get(i3 - 1).applyOperation(hashMap5);
            timers2.get(i3 - 1).applyAdvance(hashMap6);
        } else if (3 == i) {
            Weekday weekday3 = this.selectedDay;
            int i4 = this.selectedIndex;
            ArrayList<ScheduleEntry> timers3 = dayTimers2.entriesFor(weekday3);
            Collections.sort(timers3, new ScheduleOrderComparator());
            // Mode 3 removes the entry at selectedIndex through the key built from its day and
            // time, as "<day>_<time>". An index past the end leaves the timers unchanged.
            int i5 = i4 - 1;
            if (timers3.size() > 0 && timers3.size() > i5) {
                ScheduleEntry scheduleEntry3 = timers3.get(i5);
                String key = scheduleEntry3.day.toString() + "_" + scheduleEntry3.time.toString();
                dayTimers2.entryMap.remove(key);
            }
        }
        // The edited DayTimers travels as the request body, and the reply comes back to the
        // handler above.
        propertyRequest.info = dayTimers2;
        Objects.requireNonNull(this.activity);
        Objects.requireNonNull(MainActivity.appState);
        AppSession.connection.processSet(deviceNode, propertyRequest);
    }

    public void sendTimerInfo(final DeviceNode deviceNode, final ScheduleList scheduleList, final boolean z) {
        // These flags are set before the request is sent, so the activity stays blocked from
        // exiting until a reply clears exitBlocked.
        this.pending = true;
        this.activity.exitBlocked = true;
        this.waitingForSync = true;
        ApiRequest propertyRequest = new PropertyRequest();
        propertyRequest.kind = RequestType.DKScheduleTimerInfoSetting;
        propertyRequest.listener = new ResponseListener() {
            @Override
            public void handleRefresh(ApiClient apiClient, Response2 response) {
                ResultCode resultCode = response.result;
                // On success, the body request is sent next: scheduleBase when editing, or else
                // the list's active DayTimers (index activeNumber - 1).
                if (resultCode == ResultCode.OK) {
                    TimerScheduleFragment timerScheduleFragment = TimerScheduleFragment.this;
                    DayTimers dayTimers;
                    if (timerScheduleFragment.scheduleMode == 2) {
                        dayTimers = timerScheduleFragment.scheduleBase;
                    } else {
                        dayTimers = scheduleList.getEntry(scheduleList.activeNumber - 1);
                    }
                    timerScheduleFragment.sendSchedule(deviceNode, dayTimers, z);
                } else if (resultCode == ResultCode.AUTH_NG) {
                    if (AppUtils.isServerLockout(apiClient)) {
                        MainActivity.mainHandler.post(new ShowMessageRunnable(TimerScheduleFragment.this));
                    } else {
                        MainActivity.mainHandler.post(new ShowAlertRunnable(TimerScheduleFragment.this));
                    }
                } else if (resultCode == ResultCode.TRUST_NG) {
                    MainActivity.mainHandler.post(new ShowRetryRunnable(TimerScheduleFragment.this));
                } else if (resultCode != ResultCode.EXPIRE && resultCode != ResultCode.ACCOUNT_NG) {
                    TimerScheduleFragment timerScheduleFragment6 = TimerScheduleFragment.this;
                    MainActivity mainActivity = timerScheduleFragment6.activity;
                    mainActivity.exitBlocked = false;
                    mainActivity.runOnUiThread(new ShowWarningRunnable(timerScheduleFragment6));
                } else {
                    ErrorDialogManager.getInstance().showServerTimeoutError();
                }
            }

            @Override
            public void handleUpdate(ApiClient apiClient, Response2 response) {
            }
        };
        // The flag is set on the caller's list object itself before it is attached as the request
        // body.
        scheduleList.enabledFlag = true;
        propertyRequest.info = scheduleList;
        Objects.requireNonNull(this.activity);
        Objects.requireNonNull(MainActivity.appState);
        AppSession.connection.processSet(deviceNode, propertyRequest);
    }

    /**
     * Fills hashMap with the operation values and hashMap2 with the advanced values taken from the
     * current controls. It also sets the entry's time in minutes of the day, so 07:30 becomes 450.
     */
    public final void fillRequestParams(ScheduleEntry scheduleEntry, HashMap<String, String> hashMap, HashMap<String, String> hashMap2, boolean z) {
        String str2 = "-2";
        scheduleEntry.setTime((this.hour * 60) + this.minute);
        // Only new entries (mode 1) are marked enabled. Edited entries keep their current state.
        if (this.scheduleMode == 1) {
            scheduleEntry.enabled = true;
        }
        hashMap.put("pow", this.driveController.powerOn ? "1" : "0");
        String str = this.driveController.currentMode;
        hashMap.put("mod", str);
        try {
            // Numeric text is sent in tenths and truncated: "25.5" becomes "255" and "22" becomes
            // "220". Text that does not parse, such as "H" or "-", ends in the default case and
            // gives "-9".
            str2 = String.valueOf((int) (Double.parseDouble(this.driveController.temperature) * 10.0d));
        } catch (NumberFormatException e) {
            switch (this.driveController.temperature) {
                case "-2":
                    break;
                case "-1":
                    str2 = "-1";
                    break;
                case "0":
                    str2 = "0";
                    break;
                case "1":
                    str2 = "1";
                    break;
                case "2":
                    str2 = "2";
                    break;
                default:
                    str2 = "-9";
                    break;
            }
        }
        // The fan and dry modes ("3" and "4") carry no temperature and send "----".
        hashMap.put("tmp", (str.equals("3") || str.equals("4")) ? "----" : str2);
        if (z) {
            FanSpeedController fanSpeedController = this.fanController;
            // With the fan value wanted, the controller's speedValue is sent, or "10" when no
            // controller was created. Otherwise "-9" is sent.
            hashMap.put("fr", fanSpeedController != null ? fanSpeedController.speedValue : "10");
        } else {
            hashMap.put("fr", "-9");
        }
        // The remaining fields are sent with fixed values whatever the controls show.
        hashMap.put("fd", "-9");
        hashMap.put("hum", "-9");
        hashMap2.put("spmod", "-9");
        hashMap2.put("sppow", "0");
    }

    public void showErrorDialog(ResultCode resultCode) {
        // Nothing is shown when J() returns false.
        if (J()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            // The dialog cannot be cancelled, so the OK button is the only way out. It calls r.e()
            // only while a sync is pending.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    TimerScheduleFragment timerScheduleFragment = TimerScheduleFragment.this;
                    if (timerScheduleFragment.waitingForSync) {
                        timerScheduleFragment.r.e();
                    }
                }
            });
            // An UNKNOWN result shows the server message when the device's info is configured, and
            // the adapter message when it is not. LPW_NG shows the authentication message, and
            // every other code shows the general setting error.
            if (resultCode.equals(ResultCode.UNKNOWN)) {
                if (this.device.info.configured) {
                    builder.setTitle(this.activity.getResources().getString(R.string.common_error));
                    builder.setMessage(this.activity.getResources().getString(R.string.server_comm_error_msg));
                } else {
                    builder.setTitle(this.activity.getResources().getString(R.string.common_error));
                    builder.setMessage(this.activity.getResources().getString(R.string.adapter_comm_error_msg));
                }
            } else if (resultCode.equals(ResultCode.LPW_NG)) {
                builder.setTitle(this.activity.getResources().getString(R.string.common_error));
                builder.setMessage(this.activity.getResources().getString(R.string.authenticate_error_msg));
            } else {
                builder.setTitle(B().getString(R.string.common_error));
                builder.setMessage(B().getString(R.string.set_error_msg));
            }
            builder.show();
        }
    }

    /**
     * Only rows whose units report frameRateSupportedFlag are changed. With z set, those without
     * frameRate11Supported are dimmed and fanBlocked. Otherwise fanBlocked is cleared, and the row
     * is enabled again only if no other block flag is set.
     */
    public void updateFanStates(boolean z) {
        Iterator<ApplyToUnitView> it = this.timerItems.iterator();
        while (it.hasNext()) {
            ApplyToUnitView next = it.next();
            DeviceNode deviceNode = this.device;
            if (deviceNode != null && next != null && !deviceNode.nodeId.equals(next.unit.unitInfo.nodeId) && !next.locked && !next.unselectable) {
                UnitTimerView unitTimerView = next.unit;
                if (unitTimerView.frameRateSupportedFlag) {
                    if (z) {
                        if (!unitTimerView.frameRate11Supported) {
                            next.updateAppearance(false);
                            next.fanBlocked = true;
                        }
                    } else {
                        next.fanBlocked = false;
                        if (!next.overLimit && !next.restricted && !next.humidifyBlocked) {
                            next.updateAppearance(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * With z set, rows whose units lack humidityOption5Supported are dimmed and humidifyBlocked.
     * Otherwise humidifyBlocked is cleared, and the row is enabled again only if overLimit,
     * restricted and fanBlocked are all clear.
     */
    public final void updateTimerStates(boolean z) {
        Iterator<ApplyToUnitView> it = this.timerItems.iterator();
        while (it.hasNext()) {
            ApplyToUnitView next = it.next();
            DeviceNode deviceNode = this.device;
            if (deviceNode != null && next != null && !deviceNode.nodeId.equals(next.unit.unitInfo.nodeId) && !next.locked && !next.unselectable) {
                if (z) {
                    if (!next.unit.humidityOption5Supported) {
                        next.updateAppearance(false);
                        next.humidifyBlocked = true;
                    }
                } else {
                    next.humidifyBlocked = false;
                    if (!next.overLimit && !next.restricted && !next.fanBlocked) {
                        next.updateAppearance(true);
                    }
                }
            }
        }
    }

    public void showTimeConflictDialog() {
        // Shown only when J() returns true. OK just closes the dialog and changes no state.
        if (J()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.time_confliction_msg);
            builder.create().show();
        }
    }

    public void setDaySelected(Weekday weekday, boolean z) {
        if (z) {
            this.selectedDays.add(weekday);
        } else {
            // remove takes out only the first matching day, so a day that was added twice stays
            // selected once.
            this.selectedDays.remove(weekday);
        }
    }
}
