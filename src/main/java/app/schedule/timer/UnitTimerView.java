/*
 * Builds and drives one unit's row in code, with no layout file. The constructor creates the
 * header, the time line and the timer area; updateNodeStatus, showError and showLocked decide
 * whether timers are shown. showDay redraws the chosen day's time line and switch rows from
 * weekSetting. onClick sorts taps on the accordion, the add button, switches and rows;
 * openEditScreen hands the unit's data to an add or edit fragment, and switchTimer records the
 * pre-change state and sends the schedule. showDay needs scheduleList and weekSetting set; until
 * then the row has no timers and the add button does nothing.
 */
package app.schedule.timer;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.devicesync.IconResolver;
import app.devicesync.UnitStatus;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ListHolder;
import app.remote.dispatch.Message2;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.util.AppUtils;
import appliance.schedule.DayTimers;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.ScheduleList;
import appliance.schedule.Weekday;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jp.co.peldarel.wwapp.view.schedule.TimeLineCustomViewLeft;
import jp.co.peldarel.wwapp.view.schedule.TimeLineCustomViewRight;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * One unit's row in the schedule-timer list (ScheduleTimerFragment.itemViews, keyed by nodeId):
 * unit icon, name and status icons, the time line of the chosen day, and one switch per timer of
 * that day. The add button opens ScheduleAddFragment; after a timer is tapped it opens
 * ScheduleEditFragment for that timer. A switch turns its timer on or off on the unit
 * (ScheduleSaveCallback).
 */
public class UnitTimerView implements View.OnClickListener {
    public MainActivity mainActivity;
    public DeviceNode unitInfo;
    public String unitNameText;
    /**
     * Replaced by the basic info's "icon" value when present; otherwise it stays "0".
     */
    public String iconCode = "0";
    // model info (itemSettings) and basic info of the unit
    public HashMap<String, String> basicInfo;
    /**
     * Set by updateNodeStatus. After that call it is an empty map rather than null when no info
     * exists.
     */
    public HashMap<String, String> attributes;

    public LinearLayout rootLayout;
    public ImageView unitIconView;
    public TextView unitNameView;
    public ImageView statusIcon;
    public ImageView holidayIcon;
    public LinearLayout addZone;
    public ImageButton addButton;
    public LinearLayout accordionZone;
    public ImageView accordionIcon;
    public LinearLayout timeLineLayout;
    public LinearLayout baseTimeLine;
    public TimeLineCustomViewLeft leftTimeLine;
    public TimeLineCustomViewRight rightTimeLine;
    public TextView notTimerLayout;
    public LinearLayout timerViewLayout;
    /**
     * Screen width minus 32 dp of side margin, in pixels, e.g. 1080 px at density 3 gives 1080 -
     * 96 = 984.
     */
    public int timeLineWidth;
    public double density;

    public boolean selected = false;
    // set while the week tabs slide to another day (ScheduleTimerFragment.setAllItemsFlag)
    public boolean locked = false;
    public boolean requesting = false;
    public boolean busy = false;
    /**
     * True for any status other than MODE_BATTING, DEMAND and NORMAL, or after showError. It
     * blocks both showDay and openEditScreen.
     */
    public boolean statusError = false;
    public boolean enabled = true;
    public int displayMode = 0;

    public ScheduleList scheduleList;
    public DayTimers weekSetting;
    public boolean weekSettingLoaded = false;
    /**
     * Per-day cap. showDay and onClick show the gray add icon at this count, and openEditScreen
     * refuses to add a timer.
     */
    public int maxTimers = 6;
    public boolean showEnabled = true;
    /**
     * The last day passed to showDay, set even when showDay returns early. openEditScreen needs it
     * non-null.
     */
    public Weekday currentDay;
    /**
     * Sorted copy of the day's entries. The switch and row tags are indexes into it.
     */
    public ArrayList<ScheduleEntry> dayEntries = new ArrayList<>();

    /**
     * These arrays match dayEntries after showDay. Until then they are zero-length, so the row
     * loop in onClick does nothing.
     */
    public SwitchCompat[] timerSwitches = new SwitchCompat[0];
    public LinearLayout[] timerLayouts = new LinearLayout[0];
    public boolean timerOpened = false;
    /**
     * Index of the marked row, -1 when none. It only has meaning while timerOpened is true.
     */
    public int openedIndex = -1;

    // state of a switch change that is being sent; SaveResultRunnable restores it on failure
    public DayTimers editTimers;
    /**
     * Keys are the entry's day text, "_", then its time text. timerKeys and checkedStates hold the
     * first recorded state per key; switchIndexes holds the latest row index.
     */
    public ArrayList<String> timerKeys = new ArrayList<>();
    public HashMap<String, Boolean> checkedStates = new HashMap<>();
    public HashMap<String, Integer> switchIndexes = new HashMap<>();
    /**
     * Incremented once per switchTimer send.
     */
    public int pendingRequests = 0;

    // capabilities, set by ApplyResultHandler
    public boolean frameRateSupportedFlag = false;
    public boolean frameRate11Supported = false;
    public ListHolder<Integer> frameRates;
    public boolean humiditySupported = false;
    public boolean humidityOption5Supported = false;
    public boolean modelTypeC = false;

    public UnitTimerView(LayoutInflater inflater, MainActivity activity, DeviceNode node) {
        this.mainActivity = activity;
        this.unitInfo = node;
        this.unitNameText = AppUtils.getUnitName(node);
        this.density = activity.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. 48 at density 3. The header's vertical padding is half of that.
        int pad = (int) (16 * density);

        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(activity.getColor(R.color.schedule_timer_background));

        // unit icon, name, status and holiday icons, accordion and add buttons
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad / 2, pad, pad / 2);
        unitIconView = new ImageView(activity);
        header.addView(unitIconView, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        unitNameView = new TextView(activity);
        unitNameView.setText(unitNameText);
        unitNameView.setTextColor(activity.getColor(R.color.gray_base_text1_100));
        unitNameView.setPadding(pad / 2, 0, 0, 0);
        // Weight 1 with zero width makes the name take the remaining space, which pushes the icons
        // and buttons to the right edge.
        header.addView(unitNameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        statusIcon = new ImageView(activity);
        statusIcon.setVisibility(View.GONE);
        header.addView(statusIcon);
        holidayIcon = new ImageView(activity);
        holidayIcon.setVisibility(View.GONE);
        header.addView(holidayIcon);
        accordionZone = new LinearLayout(activity);
        accordionIcon = new ImageView(activity);
        accordionIcon.setImageResource(R.drawable.icon_accordion_close);
        accordionZone.addView(accordionIcon);
        // The accordion zone and the add button both report to onClick, which tells them apart by
        // identity.
        accordionZone.setOnClickListener(this);
        header.addView(accordionZone);
        addZone = new LinearLayout(activity);
        addButton = new ImageButton(activity);
        addButton.setImageResource(R.drawable.icon_plus);
        addButton.setBackgroundColor(0x00000000);
        addButton.setOnClickListener(this);
        addZone.addView(addButton);
        header.addView(addZone);
        rootLayout.addView(header);

        // time line of the day: hour labels, scale bar, and the mode colours between the two ends
        int totalWidth = activity.getResources().getDisplayMetrics().widthPixels;
        timeLineWidth = totalWidth - (int) (2 * 16 * density);
        timeLineLayout = new LinearLayout(activity);
        timeLineLayout.setOrientation(LinearLayout.VERTICAL);
        // The labels and the state bar are sized from the full screen width; the coloured line is
        // sized from timeLineWidth.
        timeLineLayout.addView(new TimeScaleLabels(activity, totalWidth, density).root);
        FrameLayout barFrame = new FrameLayout(activity);
        barFrame.addView(new TimerStateBar(activity, totalWidth, timeLineWidth, density).objRootView);
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.HORIZONTAL);
        leftTimeLine = new TimeLineCustomViewLeft(activity, null);
        // The left and right caps are 16 dp squares on either side of the base line, so the line
        // spans 16 dp + (width - 32 dp) + 16 dp, the full screen width.
        line.addView(leftTimeLine, new LinearLayout.LayoutParams((int) (16 * density), (int) (16 * density)));
        baseTimeLine = new LinearLayout(activity);
        baseTimeLine.setOrientation(LinearLayout.HORIZONTAL);
        line.addView(baseTimeLine, new LinearLayout.LayoutParams(timeLineWidth, (int) (16 * density)));
        rightTimeLine = new TimeLineCustomViewRight(activity, null);
        line.addView(rightTimeLine, new LinearLayout.LayoutParams((int) (16 * density), (int) (16 * density)));
        barFrame.addView(line);
        timeLineLayout.addView(barFrame);
        baseTimeLine.getViewTreeObserver().addOnGlobalLayoutListener(new WidthSyncListener(this));
        rootLayout.addView(timeLineLayout);

        notTimerLayout = new TextView(activity);
        notTimerLayout.setText("--:--");
        notTimerLayout.setPadding(pad, 0, pad, pad / 2);
        // showDay makes "--:--" visible only when the day has no timers.
        notTimerLayout.setVisibility(View.GONE);
        rootLayout.addView(notTimerLayout);

        timerViewLayout = new LinearLayout(activity);
        timerViewLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(timerViewLayout);

        unitIconView.setImageResource(new IconResolver().getGrayIcon(0, unitInfo));
    }

    /**
     * Reads the unit's status and basic info and shows them (HolidayIconUpdater). Returns true
     * when the unit is in a state that shows no timers (error, unauthenticated, locked, update,
     * holiday), so no schedule needs to be requested for it.
     */
    public boolean updateNodeStatus() {
        Message2 info = AppSession.deviceRegistry.lookupQueried(unitInfo, ApiRequestKind.DKBasicInfo);
        // A missing lookup gives an empty map, so the "icon" check below and HolidayIconUpdater
        // never see null.
        attributes = info != null ? info.getMap() : new HashMap<String, String>();
        if (attributes.containsKey("icon")) {
            iconCode = attributes.get("icon");
        }
        UnitStatus status = UnitStatus.resolveStatusDetailed(mainActivity, unitInfo, false);
        // Only these three statuses count as healthy; any other value sets statusError.
        switch (status) {
            case MODE_BATTING:
            case DEMAND:
            case NORMAL:
                statusError = false;
                break;
            default:
                statusError = true;
                break;
        }
        // The view changes are posted to the main handler, while the flag and the return value are
        // set at once.
        MainActivity.mainHandler.post(new HolidayIconUpdater(this, status, attributes));
        return statusError;
    }

    /**
     * The unit has no schedule timer: the row shows the error icon and no timers.
     */
    public void showError() {
        statusError = true;
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.icon_error);
        hideTimers();
    }

    /**
     * The unit is locked with a lock code.
     */
    public void showLocked() {
        // Unlike showError, this leaves statusError as it was, so openEditScreen's statusError
        // check does not block the unit.
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.icon_lock);
        hideTimers();
    }

    public final void hideTimers() {
        // The header icon and name stay visible; everything that depends on timers is hidden.
        addZone.setVisibility(View.GONE);
        accordionZone.setVisibility(View.GONE);
        timeLineLayout.setVisibility(View.GONE);
        notTimerLayout.setVisibility(View.GONE);
        timerViewLayout.setVisibility(View.GONE);
    }

    /**
     * Drops the drawn timers and the timer selection.
     */
    public void resetViews() {
        // Runs at the start of every showDay, so old rows and the marked-timer state never carry
        // over to another day.
        clearTimeLines();
        timerViewLayout.removeAllViews();
        timerSwitches = new SwitchCompat[0];
        timerLayouts = new LinearLayout[0];
        timerOpened = false;
        openedIndex = -1;
        // The plus icon comes back because no timer is marked any more.
        addButton.setImageResource(R.drawable.icon_plus);
    }

    public void clearTimeLines() {
        baseTimeLine.removeAllViews();
    }

    /**
     * Draws the timers of the given day: the coloured time line and one row per timer.
     */
    public void showDay(Weekday day) {
        currentDay = day;
        resetViews();
        // The reset happens before this check, so an error unit, a null day or a null week setting
        // leaves an empty row.
        if (statusError || day == null || weekSetting == null) {
            return;
        }
        // Copied into a new list, so sorting it does not reorder the list returned by weekSetting.
        dayEntries = new ArrayList<ScheduleEntry>(weekSetting.entriesFor(day));
        Collections.sort(dayEntries, new ScheduleOrderComparator());

        // time line: the previous day's last mode on the left, then one block per enabled timer
        TimelinePainter painter = new TimelinePainter(weekSetting, new ArrayList<ScheduleEntry>(dayEntries), mainActivity, day, null);
        painter.drawLeftForStartDay(leftTimeLine);
        for (int i = 0; i < painter.enabledItems.size(); i++) {
            // Each enabled timer's offset in dp is minutes × line width in dp ÷ 1440. At 12:00
            // with a 328 dp line: 720 × 328 / 1440 = 164.
            painter.positions[i] = (int) (painter.enabledItems.get(i).time.toMinutes() * (timeLineWidth / density) / (24 * 60));
        }
        for (int i = 0; i < painter.enabledItems.size(); i++) {
            ScheduleEntry entry = painter.enabledItems.get(i);
            // A timer whose operation is off paints its segment with an empty mode text.
            String mode = entry.operation.enabled ? entry.operation.getModeText() : "";
            painter.drawSegment(i, mode, new View(mainActivity), baseTimeLine, rightTimeLine);
        }

        // one row per timer: time and on/off switch
        timerSwitches = new SwitchCompat[dayEntries.size()];
        timerLayouts = new LinearLayout[dayEntries.size()];
        int pad = (int) (16 * density);
        for (int i = 0; i < dayEntries.size(); i++) {
            ScheduleEntry entry = dayEntries.get(i);
            LinearLayout row = new LinearLayout(mainActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, 0, pad, 0);
            TextView time = new TextView(mainActivity);
            time.setText(entry.time.toString());
            time.setTextColor(mainActivity.getColor(R.color.gray_base_text1_100));
            row.addView(time, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            SwitchCompat timerSwitch = new SwitchCompat(mainActivity);
            timerSwitch.setChecked(entry.enabled);
            // The switch and the row both carry index i as their tag. onClick tests for
            // SwitchCompat first, so a switch tap toggles the timer and never marks the row.
            timerSwitch.setTag(i);
            timerSwitch.setOnClickListener(this);
            row.addView(timerSwitch);
            row.setTag(i);
            row.setOnClickListener(this);
            timerSwitches[i] = timerSwitch;
            timerLayouts[i] = row;
            timerViewLayout.addView(row);
        }
        notTimerLayout.setVisibility(dayEntries.size() == 0 ? View.VISIBLE : View.GONE);
        // For example, 6 timers with maxTimers 6 show the gray plus.
        addButton.setImageResource(dayEntries.size() < maxTimers ? R.drawable.icon_plus : R.drawable.icon_plus_gray);
    }

    @Override
    public void onClick(View view) {
        if (view == accordionZone) {
            // The zone flips timerViewLayout's visibility. A visible list becomes GONE with the
            // "open" icon, and the reverse.
            boolean open = timerViewLayout.getVisibility() != View.VISIBLE;
            timerViewLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            accordionIcon.setImageResource(open ? R.drawable.icon_accordion_close : R.drawable.icon_accordion_open);
        } else if (view == addButton) {
            openEditScreen();
        } else if (view instanceof SwitchCompat) {
            // A SwitchCompat has already toggled when its click listener runs, so isChecked is the
            // new state.
            switchTimer((Integer) view.getTag(), ((SwitchCompat) view).isChecked());
        } else if (view.getTag() instanceof Integer) {
            // a tapped timer is marked; the add button then edits it
            int index = (Integer) view.getTag();
            // Every row's highlight is cleared first, so at most one row is highlighted at a time.
            for (LinearLayout row : timerLayouts) {
                row.setBackgroundColor(0x00000000);
            }
            // Tapping the marked row again unmarks it and restores the add icon by count. Tapping
            // another row moves the mark.
            if (timerOpened && openedIndex == index) {
                timerOpened = false;
                openedIndex = -1;
                addButton.setImageResource(dayEntries.size() < maxTimers ? R.drawable.icon_plus : R.drawable.icon_plus_gray);
            } else {
                timerOpened = true;
                openedIndex = index;
                view.setBackgroundColor(mainActivity.getColor(R.color.schedule_timer_timer_hold_color));
                addButton.setImageResource(R.drawable.icon_edit);
            }
        }
    }

    /**
     * Opens ScheduleEditFragment for the marked timer, or ScheduleAddFragment to add a timer to
     * the current day while the day has fewer than maxTimers.
     */
    public final void openEditScreen() {
        // Nothing opens while the unit is in error, locked or busy, or before showDay has run with
        // a loaded schedule.
        if (statusError || locked || busy || scheduleList == null || weekSetting == null || currentDay == null) {
            return;
        }
        TimerScheduleFragment fragment;
        if (timerOpened) {
            ScheduleEditFragment edit = new ScheduleEditFragment();
            // The edit screen gets a new list of the sorted day entries, so its changes to that
            // list do not reorder dayEntries.
            edit.scheduleList2 = new ArrayList<ScheduleEntry>(dayEntries);
            // selectedIndex is one-based: the second row (openedIndex 1) becomes 2.
            edit.selectedIndex = openedIndex + 1;
            edit.scheduleMode = 2;
            edit.scheduleBase = weekSetting;
            fragment = edit;
        } else {
            // Adding is refused at the cap, e.g. 6 timers with none marked does nothing. Editing
            // is allowed at any count.
            if (dayEntries.size() >= maxTimers) {
                return;
            }
            fragment = new ScheduleAddFragment();
            fragment.scheduleMode = 1;
        }
        fragment.device = unitInfo;
        fragment.scheduleList = scheduleList;
        fragment.selectedDay = currentDay;
        fragment.options = basicInfo;
        fragment.errorCodes = frameRates;
        // In ScheduleAddFragment.onCreateView, fanEnabled and humEnabled pick driveMode and the
        // list height, and readOnly picks the default mode.
        fragment.fanEnabled = frameRateSupportedFlag;
        fragment.humEnabled = humiditySupported;
        fragment.extraModesEnabled = humidityOption5Supported;
        fragment.readOnly = modelTypeC;
        mainActivity.replaceFragment(fragment, true);
    }

    /**
     * Sends the schedule info and then (ScheduleSaveCallback) the day's timers with the switch
     * states. The previous state is kept so that a failed send can put it back.
     */
    public final void switchTimer(int index, boolean checked) {
        // An index past the sorted list sends nothing.
        if (scheduleList == null || index >= dayEntries.size()) {
            return;
        }
        ScheduleEntry entry = dayEntries.get(index);
        String key = entry.day.toString() + "_" + entry.time.toString();
        editTimers = weekSetting;
        // Only the first toggle of a key stores entry.enabled, which this method does not change.
        // Repeated toggles before a reply therefore keep the original state for restoring.
        if (!timerKeys.contains(key)) {
            timerKeys.add(key);
            checkedStates.put(key, entry.enabled);
        }
        switchIndexes.put(key, index);
        pendingRequests++;
        ApiRequest request = new PropertyRequest();
        request.kind = RequestType.DKScheduleTimerInfoSetting;
        request.listener = new ScheduleSaveCallback(this, unitInfo);
        // The whole scheduleList is sent as the request info, not only the toggled entry.
        request.info = scheduleList;
        // The reply goes to ScheduleSaveCallback, built with this view and the unit.
        AppSession.connection.processSet(unitInfo, request);
    }
}
