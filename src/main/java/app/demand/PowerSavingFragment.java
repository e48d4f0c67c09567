/*
 * Drives the demand-control screen: it loads the current device's unit list, builds one card per
 * unit, and fronts them with one on/off switch and a settings row. onCreateView passes this
 * fragment as the listener to client.startLoad. onFinished then posts a PowerSavingLoader, which
 * asks each unit for its basic info. The DemandUnitCard entries collected in unitStates feed
 * refreshUnitList and updateSettingsView. Toggling the switch stops the shared RefreshScheduler
 * and schedules a SendSettingsTask. Once active is set, the next updateSettingsView restarts the
 * minute-by-minute refresh. j0, X and e0 register the broadcast receiver, unregister it and stop
 * the poller.
 */
package app.demand;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.core.ResultListener;
import app.dialog.ErrorDialogManager;
import app.dialog.SystemDialogReceiver;
import app.dialog.UnitNoneView;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.profile.ControlMode;
import c.a.a.a.j.device.profile.WifiInfo;
import appliance.schedule.Weekday;
import app.core.DeviceManager;
import app.thermostat.codec.SavedDevice;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class PowerSavingFragment
        extends Fragment
        implements View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener,
        ResultListener {
    public MainActivity activity;
    public boolean viewsCreated = false;
    public SavedDevice demandInfo = null;
    /**
     * Cards keyed by a string per unit; refreshUnitList sorts them by unit name, but code that
     * takes get(0) of values() gets HashMap iteration order.
     */
    public HashMap<String, DemandUnitCard> unitStates = new HashMap<String, DemandUnitCard>();
    /**
     * Set from the size of the result list in onFinished; PowerSavingLoader shows the empty screen
     * when it is 0.
     */
    public int unitCount = 0;
    /**
     * Set when the switch is toggled and cleared when onFinished receives a result.
     */
    public boolean pendingSwitch = false;
    public int pollCount = 0;
    public DemandController controller;
    public LayoutInflater inflater;
    /**
     * When set, the next j0 starts the poller and clears this flag.
     */
    public boolean needsStart = false;
    /**
     * Placeholder view shown in nonUnitsScroll when there are no units; refreshUnitList and
     * updateSettingsView remove it from rootLayout.
     */
    public UnitNoneView pendingView;
    public FrameLayout rootLayout;
    public LinearLayout mainLinearLayout;
    public ScrollView nonUnitsScroll;
    public TextView targetUnitsTitle;
    public LinearLayout unitListLayout;
    public TextView titleText;
    public ScrollView unitScroll;
    public TextView messageView;
    public TextView settingsTextUp;
    public TextView settingsTextBottom;
    public TextView commonInfoText;
    public ImageView warningIcon;
    public RelativeLayout settingsLayout;
    public SwitchCompat controlSwitch;

    /**
     * Shared refresh scheduler: its active flag tells updateSettingsView to restart the periodic
     * refresh, and its timer also carries the delayed settings send.
     */
    public RefreshScheduler poller;
    /**
     * Null until the first j0 registers it and again after X unregisters it; j0 uses the null
     * check to register only once.
     */
    public SystemDialogReceiver receiver = null;
    public IntentFilter intentFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first, so demandInfo stays null when appState is not unlocked and that null goes
        // to startLoad.
        this.demandInfo = null;
        this.inflater = inflater;
        MainActivity mainActivity = (MainActivity)this.o();
        this.activity = mainActivity;
        AppUtils.currentActivity = mainActivity;
        this.pendingView = new UnitNoneView(mainActivity, inflater, container);
        this.rootLayout = (FrameLayout)inflater.inflate(R.layout.power_saving_main_layout, container, false);
        this.mainLinearLayout = (LinearLayout)this.rootLayout.findViewById(R.id.powersaving_main_linear_layout);
        this.titleText = (TextView)this.rootLayout.findViewById(R.id.powersaving_titile);
        this.controlSwitch = (SwitchCompat)this.rootLayout.findViewById(R.id.powersaving_control_switch);
        this.settingsLayout = (RelativeLayout)this.rootLayout.findViewById(R.id.powersaving_settings_layout);
        this.settingsTextUp = (TextView)this.rootLayout.findViewById(R.id.powersaving_settings_text_up);
        this.settingsTextUp.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
        this.settingsTextBottom = (TextView)this.rootLayout.findViewById(R.id.powersaving_settings_text_bottom);
        this.commonInfoText = (TextView)this.rootLayout.findViewById(R.id.powersaving_common_info_text);
        this.commonInfoText.setText(this.getString(R.string.demand_explanation));
        this.warningIcon = (ImageView)this.rootLayout.findViewById(R.id.powersaving_settings_warning_icon);
        this.unitScroll = (ScrollView)this.rootLayout.findViewById(R.id.powersaving_list);
        this.nonUnitsScroll = (ScrollView)this.rootLayout.findViewById(R.id.non_units);
        this.messageView = (TextView)inflater.inflate(R.layout.power_saving_textview, container, false);
        this.unitListLayout = new LinearLayout(this.activity);
        this.unitListLayout.setOrientation(1);
        this.viewsCreated = true;
        this.targetUnitsTitle = (TextView)this.rootLayout.findViewById(R.id.powersaving_targetunits_title);

        Objects.requireNonNull(this.activity);
        if (MainActivity.appState.isUnlocked()) {
            Objects.requireNonNull(this.activity);
            this.demandInfo = MainActivity.appState.getCurrent();
        }

        // Cards surviving from an earlier view are re-attached to the new layout before reset()
        // empties the map.
        if (this.unitStates.size() != 0) {
            this.refreshUnitList();
        }

        this.controller = new DemandController(this);
        this.activity.showLoadingBar(true);
        // Empties unitStates and unitCount so the load started below fills them from scratch.
        this.reset();

        Objects.requireNonNull(this.activity);
        Objects.requireNonNull(MainActivity.appState);
        // Passes this fragment as the ResultListener, so the outcome of the load arrives through
        // onSynced or onFinished.
        MainActivity.appState.client.startLoad(this, this.demandInfo);
        this.activity.updateActionBar(this.getString(R.string.demand_title), 1);
        this.u0(true);

        return this.rootLayout;
    }

    public void reset() {
        this.unitStates.clear();
        this.unitCount = 0;
    }

    /**
     * Rebuilds the card list: it swaps the placeholder for the main layout and re-adds every card
     * to unitListLayout in name order. For example, units named "Bed" and "Living" are always
     * listed Bed first, whatever the map order.
     */
    public void refreshUnitList() {
        this.rootLayout.removeView(this.pendingView.refreshView());
        this.mainLinearLayout.setVisibility(View.VISIBLE);
        this.nonUnitsScroll.setVisibility(View.GONE);
        this.unitListLayout.removeAllViews();
        this.unitScroll.removeAllViews();
        this.targetUnitsTitle.setTextColor(this.activity.getColor(R.color.gray_lighten1_text1_100));
        ArrayList entries = new ArrayList(this.unitStates.entrySet());
        // Sort the unit cards by unit name
        Collections.sort(entries, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                Map.Entry firstEntry = (Map.Entry)first;
                Map.Entry secondEntry = (Map.Entry)second;
                String firstName = AppUtils.getUnitName(((DemandUnitCard)firstEntry.getValue()).unitInfo);
                String secondName = AppUtils.getUnitName(((DemandUnitCard)secondEntry.getValue()).unitInfo);
                return firstName.compareTo(secondName);
            }
        });

        // Each card's max-power line is hidden, and the demand icon is shown only for
        // demandEnabled "1". INVISIBLE keeps the icon's space, so the rows stay aligned.
        for (Map.Entry entry : (ArrayList<Map.Entry>) entries) {
            String key = (String)entry.getKey();
            String.valueOf(entry.getValue());
            String.valueOf(((DemandUnitCard)entry.getValue()).rootView);
            DemandUnitCard card = (DemandUnitCard)entry.getValue();
            card.maxPowerView.setVisibility(View.GONE);
            if (card.demandEnabled.equals("1")) {
                card.demandIconView.setVisibility(View.VISIBLE);
            } else {
                card.demandIconView.setVisibility(View.INVISIBLE);
            }

            FrameLayout cardView = card.rootView;
            // A view can have only one parent, so a card still attached to an earlier list is
            // detached before addView.
            ViewGroup parent = (ViewGroup)cardView.getParent();
            if (parent != null) {
                parent.removeView(cardView);
            }

            this.unitListLayout.addView(cardView);
        }

        if (this.unitStates.size() > 0) {
            this.targetUnitsTitle.setTextColor(this.activity.getColor(R.color.gray_lighten1_text1_100));
        }

        this.unitScroll.addView(this.unitListLayout);
    }

    /**
     * Any card can stand for all of them here. The callers use this only with exactly one unit or
     * with units whose settings hasConflictingSettings found equal.
     */
    public final void setupSettingsClick() {
        final DemandUnitCard card = (DemandUnitCard)(new ArrayList(this.unitStates.values())).get(0);
        this.settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DemandSettingFragment settingFragment = new DemandSettingFragment();
                settingFragment.bind(PowerSavingFragment.this, card);
                PowerSavingFragment.this.activity.replaceFragment(settingFragment, true);
            }
        });
    }

    /**
     * Sets up the settings row and switch for three cases. With zero units the controls are
     * disabled and a no-units message is shown. With one unit, the switch mirrors that unit. With
     * several units, the switch is on if any unit is enabled, and the row opens either a per-unit
     * list (on conflict) or the shared settings.
     */
    public void updateSettingsView() {
        try {
            // The listener is removed before setChecked, so these programmatic changes do not fire
            // onCheckedChanged and send settings to the units.
            this.controlSwitch.setOnCheckedChangeListener(null);
            // Zero units: the row gets no touch or click listener and its texts are greyed, so it
            // cannot be opened.
            if (this.unitStates.size() == 0) {
                this.rootLayout.removeView(this.pendingView.refreshView());
                this.mainLinearLayout.setVisibility(View.VISIBLE);
                this.nonUnitsScroll.setVisibility(View.GONE);
                this.unitListLayout.removeAllViews();
                this.unitScroll.removeAllViews();
                this.titleText.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
                this.settingsTextUp.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
                this.settingsTextBottom.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
                this.settingsLayout.setOnTouchListener(null);
                this.settingsLayout.setOnClickListener(null);
                this.controlSwitch.setVisibility(View.GONE);
                this.settingsTextBottom.setText(this.activity.getString(R.string.demand_units_none));
                this.commonInfoText.setText(this.getString(R.string.demand_explanation));
                this.warningIcon.setVisibility(View.GONE);
                this.unitScroll.removeAllViews();
                this.unitScroll.addView(this.messageView);
            } else {
                if (this.unitStates.size() == 1) {
                    this.controlSwitch.setVisibility(View.VISIBLE);
                    DemandUnitCard card = (DemandUnitCard)(new ArrayList(this.unitStates.values())).get(0);
                    if (card.demandEnabled.equals("1")) {
                        this.controlSwitch.setChecked(true);
                    } else {
                        this.controlSwitch.setChecked(false);
                    }
                    this.showModeLabel(card.modeLabel);
                    this.warningIcon.setVisibility(View.GONE);
                    this.setupSettingsClick();
                    this.titleText.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
                    this.settingsTextUp.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
                    this.settingsTextBottom.setTextColor(this.activity.getColor(R.color.gray_lighten1_text1_100));
                    this.controlSwitch.setEnabled(true);
                } else {
                    // Several units: the switch turns on if at least one unit has demandEnabled
                    // "1".
                    this.updateSwitchState();
                    if (this.hasConflictingSettings()) {
                        if (this.J()) {
                            this.settingsTextBottom.setText(this.getString(R.string.demand_conflicted));
                            this.commonInfoText.setText(this.getString(R.string.demand_explanation));
                            this.warningIcon.setVisibility(View.VISIBLE);
                        }
                        // On a conflict there is no single setting to edit, so the row opens the
                        // per-unit screen through SettingsClickListener. The conflict text and
                        // icon are set only when J() is true.
                        this.settingsLayout.setOnClickListener(new SettingsClickListener(this));
                    } else {
                        // No conflict means all units share mode and settings, so the first card's
                        // label stands for all of them.
                        String modeLabel = ((DemandUnitCard)(new ArrayList(this.unitStates.values())).get(0)).modeLabel;
                        this.showModeLabel(modeLabel);
                        this.warningIcon.setVisibility(View.GONE);
                        this.setupSettingsClick();
                    }
                    this.titleText.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
                    this.settingsTextUp.setTextColor(this.activity.getColor(R.color.gray_base_text1_100));
                    this.settingsTextBottom.setTextColor(this.activity.getColor(R.color.gray_lighten1_text1_100));
                }
                this.settingsLayout.setOnTouchListener(this);
            }
            // Re-enables the switch and re-attaches the listener only after all programmatic
            // setChecked calls above are done.
            this.controlSwitch.setEnabled(true);
            this.controlSwitch.setOnCheckedChangeListener(this);
            this.activity.showLoadingBar(false);
            // Restart the periodic refresh if it was paused
            RefreshScheduler poller = this.poller;
            // Runs only when onCheckedChanged set active and the activity is resumed. active is
            // cleared and a fresh Timer first fires 60 s later, then every 60 s.
            if (poller.active && MainActivity.isResumed) {
                poller.active = false;
                poller.stop();
                poller.timer = new Timer();
                PeriodicRefreshTask task = new PeriodicRefreshTask(poller);
                poller.timer.schedule(task, TimeUnit.SECONDS.toMillis(60L), 60000L);
            }
        } catch (IllegalStateException e) {
            e.toString();
        }
    }

    // Shows the mode text of a unit; unknown modes are shown as manual
    private void showModeLabel(String modeLabel) {
        // The stored label is matched against the localized strings, so it must have been produced
        // in the same locale to avoid falling through to manual.
        if (modeLabel.equals(this.getString(R.string.demand_auto))) {
            this.settingsTextBottom.setText(this.getString(R.string.demand_auto));
        } else if (modeLabel.equals(this.getString(R.string.demand_manual))) {
            this.settingsTextBottom.setText(this.getString(R.string.demand_manual));
        } else if (modeLabel.equals(this.getString(R.string.demand_schedule_setting))) {
            this.settingsTextBottom.setText(this.getString(R.string.demand_schedule_setting));
        } else {
            this.settingsTextBottom.setText(this.getString(R.string.demand_manual));
        }
        this.commonInfoText.setText(this.getString(R.string.demand_explanation));
    }

    /**
     * Registers the broadcast receiver once, then starts the poller if needsStart was set.
     */
    @Override
    public void j0() {
        this.D = true;
        // The receiver listens for CLOSE_SYSTEM_DIALOGS and SCREEN_OFF from the first resume
        // until X unregisters it, so it also hears them while this screen is paused.
        if (this.receiver == null) {
            this.receiver = SystemDialogReceiver.withMode(4);
            this.intentFilter = new IntentFilter();
            this.intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            this.intentFilter.addAction("android.intent.action.SCREEN_OFF");
            this.activity.registerReceiver(this.receiver, this.intentFilter);
        }
        if (this.needsStart) {
            this.poller.start();
            this.needsStart = false;
        }
    }

    /**
     * Teardown: clears the activity's cached state, unregisters the receiver and stops the poller.
     * Any exception in the steps after clearCachedState is ignored, so a missing receiver or
     * poller does not stop teardown.
     */
    @Override
    public void X() {
        MainActivity mainActivity = this.activity;
        if (mainActivity != null) {
            mainActivity.clearCachedState();
        }

        try {
            if (this.receiver != null) {
                this.activity.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
            this.D = true;
            // With demandInfo and viewsCreated reset, nothing from this view carries into the next
            // onCreateView.
            this.demandInfo = null;
            this.viewsCreated = false;
            this.activity.showLoadingBar(false);
            this.poller.stop();
            this.poller.active = false;
        } catch (Exception e) {
        }
    }

    /**
     * Stops the poller and clears active, so a later updateSettingsView does not restart the
     * periodic refresh on its own.
     */
    @Override
    public void e0() {
        this.D = true;
        RefreshScheduler poller = this.poller;
        if (poller != null) {
            poller.stop();
            this.poller.active = false;
        }

    }

    @Override
    public void onSynced(Response3 results) {
    }

    /**
     * Completion of a load. It resets the send counter and the pending-switch flag and records the
     * unit count before the loader reads it.
     */
    @Override
    public void onFinished(Response3 results) {
        this.controller.sentCount = 0;
        this.pendingSwitch = false;
        this.unitCount = results.results.size();
        String.valueOf(this.unitCount);
        ResultCode status = results.status;
        // Expired sessions and rejected accounts show the server-timeout dialog instead of loading
        // units; every other status hands the results to PowerSavingLoader via mainHandler.
        if (status != ResultCode.EXPIRE &&
                status != ResultCode.ACCOUNT_NG) {
            MainActivity.mainHandler.post(new PowerSavingLoader(this, results));
            return;
        }
        ErrorDialogManager.getInstance().showServerTimeoutError();
    }

    /**
     * Adds a reload button that swaps to the held icon on ACTION_DOWN and back on ACTION_UP.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_powersaving_reload, menu);
        final ImageButton reloadButton = (ImageButton)menu.findItem(R.id.reload).getActionView();
        reloadButton.setImageResource(R.drawable.icon_reload);
        reloadButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        reloadButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int imageId;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageId = R.drawable.icon_reload_hld;
                } else {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    imageId = R.drawable.icon_reload;
                }
                reloadButton.setImageResource(imageId);
                // Returning false leaves the event unconsumed, so the click listener below still
                // receives the tap.
                return false;
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Objects.requireNonNull(PowerSavingFragment.this.activity);
                Objects.requireNonNull(MainActivity.appState);
                // A reload tap while the client is busy is ignored, so two loads do not overlap.
                if (MainActivity.appState.client.isBusy()) {
                    return;
                }
                // Controls stay disabled until updateSettingsView re-enables them after the
                // reload.
                PowerSavingFragment.this.controlSwitch.setEnabled(false);
                PowerSavingFragment.this.settingsLayout.setOnTouchListener(null);
                PowerSavingFragment.this.settingsLayout.setOnClickListener(null);
                PowerSavingFragment.this.settingsTextUp.setTextColor(
                        PowerSavingFragment.this.activity.getColor(R.color.gray_base_text1_a1));
                PowerSavingFragment.this.poller.start();
            }
        });
    }

    /**
     * Leaves the switch checked if any card has demandEnabled "1", otherwise unchecked. For
     * example, with cards "0","1" it is set false, then true, then the loop breaks. Nothing is set
     * with no cards.
     */
    public final void updateSwitchState() {
        this.controlSwitch.setVisibility(View.VISIBLE);
        ArrayList cards = new ArrayList(this.unitStates.values());

        for(int i = 0; i < this.unitStates.size(); ++i) {
            if (((DemandUnitCard)cards.get(i)).demandEnabled.equals("1")) {
                this.controlSwitch.setChecked(true);
                break;
            }

            this.controlSwitch.setChecked(false);
        }
    }

    /**
     * Applies the switch to every unit. It clears the controller's counters and pending settings
     * list, blocks further input, stops polling, and sends "1" or "0" to all cards one second
     * later.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DemandController demandController = this.controller;
        demandController.responseCount = 0;
        demandController.settingList.clear();
        this.pendingSwitch = true;
        ArrayList cards = new ArrayList(this.unitStates.values());
        String value;
        if (isChecked) {
            value = "1";
        } else {
            value = "0";
        }

        this.controlSwitch.setEnabled(false);
        this.settingsLayout.setOnTouchListener(null);
        this.settingsLayout.setOnClickListener(null);
        this.settingsTextUp.setTextColor(this.activity.getColor(R.color.gray_base_text1_a1));
        RefreshScheduler scheduler = this.poller;
        scheduler.stop();
        // Setting active makes the next updateSettingsView restart the periodic refresh once the
        // send completes.
        if (!scheduler.active) {
            scheduler.active = true;
        }

        Handler handler = MainActivity.mainHandler;
        // Both tasks are posted to mainHandler before the send timer is armed.
        handler.post(new ProgressHideRunnable(scheduler));
        handler.post(new LoadingTask(scheduler));
        // Send the new setting to all units after a short delay
        scheduler.timer = new Timer();
        SendSettingsTask demandTask = new SendSettingsTask(scheduler, cards, value);
        // One-shot run 1000 ms later on the scheduler's new Timer thread, with a snapshot of the
        // cards taken when the switch changed.
        scheduler.timer.schedule(demandTask, 1000L);
    }

    /**
     * Gives the settings row a tap highlight: it sets the highlight on ACTION_DOWN and clears it
     * on ACTION_UP, on ACTION_CANCEL, or when the finger moves outside the view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(this.activity.getColor(R.color.unit_tap_backgroundColor));
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE && !AppUtils.isInsideOfView(event, view)) {
            view.setBackgroundColor(this.activity.getColor(android.R.color.transparent));
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(this.activity.getColor(android.R.color.transparent));
        }

        // Returning false lets the row's click listener still fire.
        return false;
    }

    /**
     * Compares every unit against the first card; it expects at least one card. In auto or manual
     * mode, a different mode or max-power label is a conflict. In schedule mode, a different mode
     * or any weekday schedule differing from the first unit's is a conflict. Any other first mode
     * returns false.
     */
    public final boolean hasConflictingSettings() {
        ArrayList cards = new ArrayList(this.unitStates.values());
        DemandUnitCard firstCard = (DemandUnitCard)cards.get(0);
        String firstMode = firstCard.modeLabel;
        String firstMaxPower = firstCard.maxPowerLabel;
        HashMap<Weekday, TreeMap<Integer, WifiInfo>> firstSchedule = firstCard.callback.timersByDay;
        if (firstMode.equals(AppUtils.getModeLabel(ControlMode.Auto)) || firstMode.equals(AppUtils.getModeLabel(ControlMode.Manual))) {
            for(int i = 1; i < this.unitStates.size(); ++i) {
                DemandUnitCard card = (DemandUnitCard)cards.get(i);
                String mode = card.modeLabel;
                String maxPower = card.maxPowerLabel;
                if (!mode.equals(firstMode) || !maxPower.equals(firstMaxPower)) {
                    return true;
                }
            }
        }

        // Reached also after the auto/manual loop found no conflict, but then the first mode
        // cannot equal the schedule label, so it is skipped.
        if (firstMode.equals(AppUtils.getModeLabel(ControlMode.Schedule))) {
            for(int i = 1; i < this.unitStates.size(); ++i) {
                DemandUnitCard card = (DemandUnitCard)cards.get(i);
                String mode = card.modeLabel;
                HashMap<Weekday, TreeMap<Integer, WifiInfo>> schedule = card.callback.timersByDay;
                if (!mode.equals(firstMode)) {
                    return true;
                }

                // Every weekday must carry the same schedule as the first unit
                boolean sameDays;
                try {
                    sameDays = true;
                    // Each day of this unit must match the first unit's day through sameSchedule.
                    // A day missing from the first unit yields null there, and sameSchedule then
                    // returns false.
                    for (Map.Entry<Weekday, TreeMap<Integer, WifiInfo>> entry : schedule.entrySet()) {
                        Weekday day = entry.getKey();
                        if (!this.sameSchedule(firstSchedule.get(day), schedule.get(day))) {
                            sameDays = false;
                            break;
                        }
                    }
                    // The reverse check: a day present only in the first unit's schedule is also a
                    // conflict.
                    if (sameDays) {
                        for (Weekday day : firstSchedule.keySet()) {
                            if (!schedule.containsKey(day)) {
                                sameDays = false;
                                break;
                            }
                        }
                    }
                } catch (NullPointerException e) {
                    sameDays = false;
                }

                if (!sameDays) {
                    return true;
                }
            }
        }

        // Also reached when the first mode is neither auto, manual nor schedule, without comparing
        // the other units.
        return false;
    }

    /**
     * Two day schedules are equal when they have the same times and, at each time, the same
     * enabled flag and the same max-power label. For example, {600: high,on} vs {600: high,on;
     * 1200: low,off} fails on 1200, because first.get(1200) is null. Any null map or entry ends in
     * false.
     */
    public final boolean sameSchedule(TreeMap<Integer, WifiInfo> first, TreeMap<Integer, WifiInfo> second) {
        try {
            // Priorities are compared through their display labels, so two priorities that map to
            // the same label count as equal.
            for (Map.Entry<Integer, WifiInfo> entry : second.entrySet()) {
                int time = entry.getKey().intValue();
                WifiInfo firstItem = first.get(time);
                WifiInfo secondItem = second.get(time);
                String firstPriority = AppUtils.getMaxPowerLabel(firstItem.priority);
                String secondPriority = AppUtils.getMaxPowerLabel(secondItem.priority);
                boolean firstEnabled = firstItem.enabled;
                boolean secondEnabled = secondItem.enabled;
                if (!firstPriority.equals(secondPriority) || firstEnabled != secondEnabled) {
                    return false;
                }
            }

            // Catches times present only in the first map, which the loop above does not visit.
            for (Integer time : first.keySet()) {
                if (!second.containsKey(time.intValue())) {
                    return false;
                }
            }

            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }
}
