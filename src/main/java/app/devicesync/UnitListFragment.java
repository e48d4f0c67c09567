/*
 * Shows the user's device units in a scrolling list and lets them switch every unit on or off at
 * once. Callers pass per-device status maps to addOrUpdateUnit. It creates or updates a UnitView
 * per node id and then rebuilds the whole screen through clearViews and refreshViews. refreshViews
 * puts units that cannot be grouped first, sorted by name, and then one UnitGroupView per shared
 * address. The all-on and all-off buttons change each unit optimistically and send power commands.
 * A background thread then runs waitForUnits, which polls each unit's pending flag before posting
 * follow-up work to the main handler. The units list, the groups map and the counters are shared
 * between the UI thread, that waiting thread and timer threads, and sortedUnits is guarded by this
 * object's monitor.
 */
package app.devicesync;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.SystemDialogReceiver;
import app.dialog.UnitNoneView;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.LoginRecord;
import app.thermostat.codec.SavedDevice;
import app.thermostat.codec.TokenParser;
import app.ui.settings.ChildLockListFragment;
import app.ui.settings.EditGroupsFragment;
import app.ui.settings.ControlScreen;
import app.util.AppUtils;
import app.wifi.setup.DeviceSetupFragment;
import app.wifi.setup.WlanConnectionsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * Registers itself as each unit's GroupListener during a confirmed all-on or all-off, so that
 * onUnitChanged can count finished commands.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UnitListFragment extends Fragment implements OnClickListener, GroupListener {
    /**
     * Kept from onCreateView because addOrUpdateUnit and refreshViews create UnitView and
     * UnitGroupView objects with it later.
     */
    public LayoutInflater inflater;
    public MainActivity activity;
    public ScrollView scrollView;
    /**
     * Built in code as a vertical LinearLayout, not taken from the layout file; refreshViews fills
     * it and attaches it as the ScrollView's single child.
     */
    public LinearLayout RelativeLayout1;
    public FrameLayout banner, wlan, unitNum;
    public ImageView icon_warning, banner_icon, all_on, all_off;
    public TextView top_text, refresh_time, banner_text, wlan_text;
    /**
     * A copy-on-write list lets waitForUnits, timer tasks and UI code iterate it while units are
     * added on another thread; each loop walks a snapshot and never throws
     * ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<UnitView> units = new CopyOnWriteArrayList<UnitView>();
    /**
     * Units that refreshViews does not put in a group (disabled, locked, in error or without an
     * address); it is cleared and refilled under this object's lock on every rebuild.
     */
    public ArrayList<UnitView> sortedUnits = new ArrayList<UnitView>();
    /**
     * Groups are keyed by unit address, and the TreeMap makes refreshViews lay them out in
     * ascending key order.
     */
    public TreeMap<String, UnitGroupView> groups = new TreeMap<String, UnitGroupView>();
    public ImageButton menu;
    public boolean isempty = false;
    public IntentFilter intentFilter;
    /**
     * Cleared when an all-on or all-off starts; waitForUnits posts DeviceNameDumper only when this
     * list holds entries once every unit has settled.
     */
    public ArrayList<UnitView> pendingUnits = new ArrayList<UnitView>();
    public UnitNoneView emptyStateFactory;
    public DeviceSyncManager refresher;
    public Timer updateTimer;
    /**
     * Set after an automatic login succeeds; the next refreshViews that finds units posts
     * AutoLoginDialog once and resets it.
     */
    public boolean pendingRefresh = false;
    /**
     * Read by onResume, which restarts the sync once and then resets the flag.
     */
    public boolean refreshOnResume = false;
    public SystemDialogReceiver screenReceiver = null;

    /**
     * Counts onUnitChanged calls for the current confirmed all-on or all-off; it is reset to 0
     * each time one starts.
     */
    public int completedCount = 0;

    /**
     * Handed to units as their listener, so their change callbacks land in onUnitChanged below.
     */
    public GroupListener callbacks = this;

    /**
     * Drawable ids picked per region in onCreateView; they stay 0 until then.
     */
    public int onIconRes, offIconRes, onHeldIconRes, offHeldIconRes, onSelectedIconRes, offSelectedIconRes, mixIconRes, mixHeldIconRes;
    /**
     * The resting image of each all button. Touch handlers restore it after showing a held image,
     * and onClick compares against it to ignore a press on a button that is already selected.
     */
    public int allOnCurrentRes, allOffCurrentRes;

    // Polls until no unit has a power command in flight.
    public static void waitForUnits(UnitListFragment unitListFragment) {
        // The loop keeps going while any unit is pending. Example: with units A (not pending) and
        // B (pending), A sets loop false, B sets it true and breaks, so the thread sleeps 100 ms
        // and scans again.
        boolean loop = true;
        while (loop) {
            for (UnitView u : unitListFragment.units) {
                if (u.pending) {
                    loop = true;
                    break;
                } else {
                    loop = false;
                }

            }

            // An empty list ends the wait at once, because no unit can ever become pending there.
            // Otherwise the calling thread sleeps, so this method is only started on background
            // threads.
            if (unitListFragment.units.size() > 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } else {
                break;
            }
        }

        // The follow-up runs on the main handler because it touches views, while this method runs
        // on a worker or timer thread.
        if (unitListFragment.pendingUnits.size() > 0) {
            MainActivity.mainHandler.post(new DeviceNameDumper(unitListFragment));
        }
    }

    /**
     * Synchronized on the same monitor as the grouping block in refreshViews, so a rebuild never
     * sees a half-added unit.
     */
    public synchronized void addOrUpdateUnit(HashMap<String, String> status_map, HashMap<String, String> details_map, HashMap<String, String> icp_info_map, HashMap<String, String> icp_power_map, DeviceNode deviceUnitData) {
        if (units.size() > 0) {
            boolean exist = false;
            // Every unit is compared by node id without breaking early, so each duplicate with the
            // same id is updated too.
            for (UnitView unit : units) {
                try {
                    if (unit.unitData.nodeId.equals(deviceUnitData.nodeId)) {
                        exist = true;
                        // A unit with a power command in flight keeps its optimistic state; a
                        // status update arriving mid-command would otherwise flip the shown power
                        // back.
                        if (!unit.pending) {
                            unit.update(status_map, details_map, icp_info_map, deviceUnitData);
                        }
                    }
                } catch (NullPointerException e) {

                }
            }
            if (!exist) {
                // New devices are only added while fewer than 50 units exist; the 51st and later
                // devices are dropped without notice, though the screen is still rebuilt.
                if (units.size() < 50) {
                    // Returning here also skips the rebuild below, so nothing is redrawn while the
                    // fragment has no activity.
                    if (activity == null) return;
                    UnitView unit_view = new UnitView(inflater, activity);
                    unit_view.update(status_map, details_map, icp_info_map, deviceUnitData);
                    units.add(unit_view);
                }
            }
        } else {
            if (activity == null) return;
            UnitView unit_view = new UnitView(inflater, activity);
            unit_view.update(status_map, details_map, icp_info_map, deviceUnitData);
            units.add(unit_view);
        }
        // Every call, even a plain update, clears both containers before refreshViews re-adds
        // them. The ScrollView may hold only one child.
        clearViews();
        refreshViews();
    }

    public void updateAllButtons() {
        // Group icons are refreshed first, so they update even when a blocked unit makes this
        // method return early below.
        for (UnitGroupView group : groups.values()) {
            group.updateIcons();
        }

        // A single blocked unit hides both all buttons. The warning shows only in unlocked mode,
        // and the early return leaves the button images as they were.
        for (UnitView unit : units) {
            if (unit.blocked) {
                if (activity.appState.isUnlocked()){
                    icon_warning.setVisibility(View.VISIBLE);
                } else{
                    icon_warning.setVisibility(View.INVISIBLE);
                }
                all_on.setVisibility(View.INVISIBLE);
                all_off.setVisibility(View.INVISIBLE);
                return;
            }
        }
        icon_warning.setVisibility(View.INVISIBLE);
        all_on.setVisibility(View.VISIBLE);
        all_off.setVisibility(View.VISIBLE);
        boolean onStatus = false, offStatus = false;
        // onStatus ends true only if no unit reports power "0". It is set true on each pass until
        // a "0" breaks the loop, so an empty list leaves it false.
        for (UnitView unit : units) {
            if (unit.power.equals("0")) {
                onStatus = false;
                break;
            }
            onStatus = true;
        }

        // offStatus is true as soon as any unit reports power "1".
        for (UnitView unit : units) {
            if (unit.power.equals("1")) {
                offStatus = true;
            }
        }

        // Three cases follow. If no unit is "0", the on button is selected. If no unit is "1",
        // which includes an empty list, the off button is selected. Otherwise the state is mixed:
        // for powers "1" and "0", onStatus is false and offStatus is true, so all_on shows the mix
        // icon.
        if (onStatus) {
            all_on.setImageResource(onSelectedIconRes);
            all_off.setImageResource(offIconRes);
            allOnCurrentRes = onSelectedIconRes;
            allOffCurrentRes = offIconRes;
        } else if (!offStatus) {
            all_on.setImageResource(onIconRes);
            all_off.setImageResource(offSelectedIconRes);
            allOnCurrentRes = onIconRes;
            allOffCurrentRes = offSelectedIconRes;
        } else {
            all_on.setImageResource(mixIconRes);
            all_off.setImageResource(offIconRes);
            allOnCurrentRes = mixIconRes;
            allOffCurrentRes = offIconRes;
        }

        // The images are still computed and recorded in locked mode, but both buttons end up
        // hidden.
        if (!activity.appState.isUnlocked()) {
            all_on.setVisibility(View.INVISIBLE);
            all_off.setVisibility(View.INVISIBLE);
        }
    }

    /*Fragment interface*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        activity = (MainActivity) o();
        // Static helpers in AppUtils read the current activity and the screen density set here.
        AppUtils.currentActivity = activity;
        AppUtils.density = activity.getResources().getDisplayMetrics().density;

        // Created up front so the locked all-on and all-off paths in onClick can cancel it before
        // scheduling.
        updateTimer = new Timer();

        activity.appState.region.toString();

        View root = inflater.inflate(R.layout.unit_list_main, container, false);

        // Only the region string "jp" selects the jp drawables; every other region uses the eu
        // set.
        if (activity.appState.region.toString().equals("jp")) {
            onIconRes = R.drawable.icon_on_jp;
            onHeldIconRes = R.drawable.icon_on_hld_jp;
            onSelectedIconRes = R.drawable.icon_on_slct_jp;
            mixIconRes = R.drawable.icon_mix_jp;
            mixHeldIconRes = R.drawable.icon_mix_hld_jp;
            offIconRes = R.drawable.icon_off_jp;
            offHeldIconRes = R.drawable.icon_off_hld_jp;
            offSelectedIconRes = R.drawable.icon_off_slct_jp;
        } else {
            onIconRes = R.drawable.icon_on_eu;
            onHeldIconRes = R.drawable.icon_on_hld_eu;
            onSelectedIconRes = R.drawable.icon_on_slct_eu;
            mixIconRes = R.drawable.icon_mix_eu;
            mixHeldIconRes = R.drawable.icon_mix_hld_eu;
            offIconRes = R.drawable.icon_off_eu;
            offHeldIconRes = R.drawable.icon_off_hld_eu;
            offSelectedIconRes = R.drawable.icon_off_slct_eu;
        }
        scrollView = (ScrollView) root.findViewById(R.id.scrollView);
        RelativeLayout1 = new LinearLayout(root.getContext());
        RelativeLayout1.setOrientation(LinearLayout.VERTICAL);
        top_text = (TextView) root.findViewById(R.id.topText);
        unitNum = (FrameLayout) root.findViewById(R.id.unitNum);
        refresh_time = (TextView) root.findViewById(R.id.refresh_time);
        icon_warning = (ImageView) root.findViewById(R.id.warning);
        icon_warning.setImageResource(R.drawable.icon_warning);
        icon_warning.setVisibility(View.INVISIBLE);
        banner = (FrameLayout) root.findViewById(R.id.banner);
        banner_icon = (ImageView) root.findViewById(R.id.banner_icon);
        banner_text = (TextView) root.findViewById(R.id.banner_text);
        all_on = (ImageView) root.findViewById(R.id.all_on);

        wlan = root.findViewById(R.id.wlan_button);
        // The touch listener only recolors the background and returns false, so the tap still
        // reaches onClick.
        wlan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging the finger outside the button restores the normal background even
                // before the gesture ends.
                boolean insideTouch = AppUtils.isInsideOfView(event, v);
                if (!insideTouch) {
                    wlan.setBackgroundColor(o().getColor(R.color.gray_lighten6_surface1_100));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    wlan.setBackgroundColor(o().getColor(R.color.gray_lighten6_surface1_100));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    wlan.setBackgroundColor(o().getColor(R.color.unit_tap_backgroundColor));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    wlan.setBackgroundColor(o().getColor(R.color.gray_lighten6_surface1_100));
                }
                return false;
            }
        });
        wlan.setOnClickListener(this);
        wlan_text = (TextView) root.findViewById(R.id.wlan_text);

        // all_on starts with the plain on image; updateAllButtons later replaces it and sets
        // allOnCurrentRes.
        all_on.setImageResource(onIconRes);
        all_on.setOnClickListener(this);
        all_on.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean insideTouch = AppUtils.isInsideOfView(event, v);
                if (!insideTouch) {
                    all_on.setImageResource(allOnCurrentRes);
                }
                // The held image matches the current state: the held mix image while mixed,
                // otherwise the held on image.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (allOnCurrentRes == mixIconRes){
                        all_on.setImageResource(mixHeldIconRes);
                    } else {
                        all_on.setImageResource(onHeldIconRes);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The sleep runs on a new thread and the restore is posted to the main
                    // handler, so the held image stays visible for about 50 ms without blocking
                    // the UI thread.
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(50);
                                MainActivity.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        all_on.setImageResource(allOnCurrentRes);
                                    }
                                });
                            } catch (InterruptedException e) {
                            }
                        }
                    }.start();
                } else if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                    all_on.setImageResource(allOnCurrentRes);
                }
                // Returning false lets the normal click handling run, so onClick still fires after
                // these image swaps.
                return false;
            }
        });
        all_off = root.findViewById(R.id.all_off);
        // all_off starts in the selected image, matching the empty-list case of updateAllButtons.
        all_off.setImageResource(offSelectedIconRes);
        all_off.setOnClickListener(this);
        all_off.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean insideTouch = AppUtils.isInsideOfView(event, v);
                if (!insideTouch) {
                    all_off.setImageResource(allOffCurrentRes);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Unlike all_on, the off button has a single held image and no mixed variant.
                    all_off.setImageResource(offHeldIconRes);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(50);
                                MainActivity.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        all_off.setImageResource(allOffCurrentRes);
                                    }
                                });
                            } catch (InterruptedException e) {
                            }
                        }
                    }.start();
                } else if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                    all_off.setImageResource(allOffCurrentRes);
                }
                return false;
            }
        });

        AppUtils.updateRefreshTime(refresh_time);

        // The activity's menuController drives syncing; requireNonNull fails right away with
        // NullPointerException if it is missing, before any sync starts.
        refresher = activity.menuController;
        Objects.requireNonNull(refresher);
        activity.showLoadingBar(true);
        // Only unlocked mode without the demo flag syncs the current saved device; every other
        // case syncs with null.
        if (activity.appState.isUnlocked() && !activity.appState.demoState.demoEnabled) {
            refresher.startSync(activity.appState.getCurrent());
        } else {
            refresher.startSync(null);
        }

        // Units are kept in fields and outlive view recreation, so they are pointed at the new
        // activity and drawn into the new views.
        if (units.size() != 0) {
            for (UnitView unit : units) {
                unit.activity = activity;
            }
            refreshViews();
        }

        // Created after the refreshViews call above; that is safe because refreshViews only uses
        // it when the list is empty, and this block runs only when it is not.
        emptyStateFactory = new UnitNoneView(activity, inflater, container);

        activity.updateActionBar(G(R.string.units_title), 1);
        setHasOptionsMenu(true);

        // This matches the last check in updateAllButtons, so the all buttons stay hidden in
        // locked mode from the start.
        if (!activity.appState.isUnlocked()) {
            all_on.setVisibility(View.INVISIBLE);
            all_off.setVisibility(View.INVISIBLE);
        }
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The calls in the try block may throw, and any exception there is swallowed, including
        // unregistering a receiver that was never registered. The cache is kept: the unit screen
        // opened from this list reads and merges into it.
        try {
            activity.unregisterReceiver(screenReceiver);
            D = true;
            activity.appState.client.stopPolling();
            activity.showLoadingBar(false);
        } catch (Exception e) {
        }
        Objects.requireNonNull(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling here too, because in onPause an exception from unregisterReceiver skips
        // the stopPolling call that follows it.
        activity.appState.client.stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume for close-system-dialogs and screen-off
        // broadcasts; onPause unregisters it.
        screenReceiver = SystemDialogReceiver.withMode(1);
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        activity.registerReceiver(screenReceiver, intentFilter);
        // Unlike onCreateView, this path does not check the demo flag; unlocked mode shows the
        // progress view, and locked mode shows the loading bar and syncs with null.
        if (refreshOnResume) {
            if (activity.appState.isUnlocked()){
                activity.showProgress(true);
                refresher.startSync(activity.appState.getCurrent());
            }
            else {
                activity.showLoadingBar(true);
                refresher.startSync(null);
            }

            refreshOnResume = false;
        }
    }

    /*onClickListener Interface*/
    @Override
    public void onClick(View v) {
        if (v == wlan) {
            // The WLAN button is only shown when exactly one unit exists and it is in AP mode, so
            // the first unit is the one to configure.
            DeviceNode deviceUnitData = units.get(0).unitData;
            if (deviceUnitData == null) return;

            Fragment fragment;
            // two adapter types open a different WLAN settings screen
            int ordinal = deviceUnitData.info.chipset.ordinal();
            // The choice goes by the enum constant's position, so reordering the chipset constants
            // changes which screen opens.
            if (ordinal != 3 && ordinal != 4) {
                WlanConnectionsFragment wlanFragment = new WlanConnectionsFragment();
                fragment = wlanFragment;
                wlanFragment.deviceInfo = units.get(0).unitData;
            } else {
                fragment = DeviceSetupFragment.newInstance(deviceUnitData, true);
            }
            activity.replaceFragment(fragment, true);
        }
        if (v == all_on) {
            // Pressing an already-selected all-on does nothing, which avoids sending the same
            // command again.
            if (allOnCurrentRes == onSelectedIconRes) return;
            // Unlocked mode asks for confirmation first; locked mode below acts at once with a
            // delayed send.
            if (activity.appState.isUnlocked()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

                alertDialog.setMessage(R.string.unit_control_start_all_units_dialog_msg);

                alertDialog.setPositiveButton(
                        R.string.common_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The images change before any reply arrives; updateAllButtons
                                // below then recomputes them from the power values just set.
                                all_on.setImageResource(allOnCurrentRes = onSelectedIconRes);
                                all_off.setImageResource(offIconRes);
                                pendingUnits.clear();
                                completedCount = 0;
                                for (UnitView unit : units) {
                                    // Setting the listener makes each unit report back through
                                    // onUnitChanged, whose count was just reset to 0.
                                    unit.listener = callbacks;
                                    unit.setPowerState("1");
                                    unit.sendPowerCommand("1");
                                    unit.power = "1";
                                }

                                for (UnitGroupView group : groups.values()) {
                                    group.applyPowerState("1");
                                }

                                updateAllButtons();

                                // The wait runs off the UI thread because waitForUnits sleeps in
                                // 100 ms steps until no unit is pending.
                                Thread t = new Thread() {
                                    public void run() {
                                        waitForUnits(UnitListFragment.this);
                                    }
                                };
                                t.start();
                            }
                        });

                alertDialog.setNegativeButton(
                        R.string.common_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                alertDialog.show();
            } else {
                // Cancelling drops a send still queued from an earlier tap. A cancelled Timer
                // cannot schedule again, which is why a new Timer is created below. Repeated taps
                // within a second leave only the last task to run.
                updateTimer.cancel();
                all_on.setImageResource(allOnCurrentRes = onSelectedIconRes);
                all_off.setImageResource(offIconRes);

                // Each unit's view is set to on first; a unit is marked pending only if getPower()
                // still reads "0" afterwards, so it holds back status updates until its command is
                // handled.
                for (UnitView unit : units) {
                    unit.setPowerState("1");
                    unit.power = "1";
                    if (unit.getPower().equals("0")) {
                        unit.pending = true;
                    } else {
                        unit.pending = false;
                    }
                }

                // After 1000 ms on the timer thread, only units whose getPower() still reads "0"
                // are sent "1", and then the thread waits for them to settle.
                TimerTask onAllTask = new TimerTask() {
                    @Override
                    public void run() {
                        pendingUnits.clear();
                        for (UnitView unit : units) {
                            if (unit.getPower().equals("0")) {
                                unit.sendPowerCommand("1");
                            }
                        }
                        waitForUnits(UnitListFragment.this);
                    }
                };

                (updateTimer = new Timer()).schedule(onAllTask, 1000);

                for (UnitGroupView unitGroup : groups.values()) {
                    unitGroup.applyPowerState("1");
                }

                updateAllButtons();
            }
        }
        if (v == all_off) {
            // Mirrors all-on: a press on an already-selected off button is ignored.
            if (allOffCurrentRes == offSelectedIconRes) return;
            // Unlocked mode confirms before sending "0" to every unit, with the same counter reset
            // and background wait as all-on.
            if (activity.appState.isUnlocked()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

                alertDialog.setMessage(R.string.unit_control_stop_all_units_dialog_msg);

                alertDialog.setPositiveButton(
                        R.string.common_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                all_off.setImageResource(allOffCurrentRes = offSelectedIconRes);
                                all_on.setImageResource(onIconRes);

                                pendingUnits.clear();
                                completedCount = 0;
                                for (UnitView unit : units) {
                                    unit.listener = callbacks;
                                    unit.setPowerState("0");
                                    unit.sendPowerCommand("0");
                                    unit.power = "0";
                                }

                                for (UnitGroupView group : groups.values()) {
                                    group.applyPowerState("0");
                                }

                                updateAllButtons();

                                Thread t = new Thread() {
                                    public void run() {
                                        waitForUnits(UnitListFragment.this);
                                    }
                                };
                                t.start();
                            }
                        });

                alertDialog.setNegativeButton(
                        R.string.common_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                alertDialog.show();
            } else {
                // The locked path cancels any queued send, marks units still reading "1" as
                // pending, and sends "0" to them after 1000 ms on a fresh Timer.
                updateTimer.cancel();
                all_off.setImageResource(allOffCurrentRes = offSelectedIconRes);
                all_on.setImageResource(onIconRes);

                for (UnitView unit : units) {
                    unit.setPowerState("0");
                    unit.power = "0";
                    if (unit.getPower().equals("1")) {
                        unit.pending = true;
                    } else {
                        unit.pending = false;
                    }
                }

                TimerTask offAllTask = new TimerTask() {
                    @Override
                    public void run() {
                        pendingUnits.clear();
                        for (UnitView unit : units) {
                            if (unit.getPower().equals("1")) {
                                unit.sendPowerCommand("0");
                            }
                        }

                        waitForUnits(UnitListFragment.this);
                    }
                };
                (updateTimer = new Timer()).schedule(offAllTask, 1000);

                for (UnitGroupView unitGroup : groups.values()) {
                    unitGroup.applyPowerState("0");
                }

                updateAllButtons();
            }
        }
    }

    public void refreshViews() {
        // Width follows the digit count: 9 units give "(9)" the 20 width, and 12 units give "(12)"
        // the 28 width.
        if (units.size() < 10) {
            top_text.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.unit_count_width_20));
        } else {
            top_text.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.unit_count_width_28));
        }
        top_text.setText("(" + units.size() + ")");

        updateAllButtons();

        // A single unit in AP mode swaps the unit count for the WLAN button.
        boolean isSingleNotHome = units.size() == 1 && units.get(0).unitData.info.isApMode();

        if (isSingleNotHome) {
            wlan.setVisibility(View.VISIBLE);

            boolean isUnitUnauthenticated = UnitStatus.UNIT_UNAUTHENTICATED == UnitStatus.resolveStatusDetailed(activity, units.get(0).unitData, units.get(0).unitData.info.useNodeIdName);
            // The WLAN button is enabled only if the unit is not locked, not in the info state and
            // not unauthenticated; its text color then reflects that state.
            wlan.setEnabled(!units.get(0).lockState && !units.get(0).infoState && !isUnitUnauthenticated);
            if (wlan.isEnabled()) {
                wlan_text.setTextColor(o().getColor(R.color.gray_base_text1_100));
            } else {
                wlan_text.setTextColor(o().getColor(R.color.gray_base_text1_a1));
            }
            unitNum.setVisibility(View.GONE);
        } else {
            wlan.setVisibility(View.GONE);
            unitNum.setVisibility(View.VISIBLE);
        }

        // Banners appear only in unlocked mode, where holiday wins over demand run. Each loop
        // hides the banner for units without the flag and shows it at the first unit that has it.
        // In locked mode the banner is left as it was.
        if (activity.appState.isUnlocked()) {
            boolean holiday = false;
            for (UnitView unit : units) {
                if (unit.holiday) {
                    banner.setVisibility(View.VISIBLE);
                    banner_icon.setImageResource(R.drawable.icon_holiday_2);
                    banner_text.setText(R.string.banner_holiday);
                    holiday = true;
                    break;
                } else {
                    banner.setVisibility(View.GONE);
                }
            }

            if (!holiday) {
                for (UnitView unit : units) {
                    if (unit.demandRun) {
                        banner.setVisibility(View.VISIBLE);
                        banner_icon.setImageResource(R.drawable.icon_demand_2);
                        banner_text.setText(R.string.banner_saving_power);
                        break;
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (units.size() != 0) {
            isempty = false;
            // The dialog after an automatic login waits until units have actually arrived, and it
            // is posted once.
            if (pendingRefresh) {
                MainActivity.mainHandler.post(new AutoLoginDialog(this));
                pendingRefresh = false;
            }

            if (menu != null) {
                menu.setEnabled(true);
                menu.setImageResource(R.drawable.icon_more);
            }

            // Holds the same lock as addOrUpdateUnit while sortedUnits and groups are rebuilt.
            synchronized (this) {
                sortedUnits.clear();

                for (UnitView unit : units) {
                    // A unit that is disabled, locked, in error or has an empty address stays
                    // ungrouped; every other unit joins the group for its address.
                    if (!unit.isEnabled() || unit.lockState || unit.errorState || unit.getAddress().equals("")) {
                        if (!sortedUnits.contains(unit)) {
                            sortedUnits.add(unit);
                        }
                        continue;
                    }

                    // A unit whose node id is already in the group replaces the old entry instead
                    // of being added twice.
                    if (groups.containsKey(unit.getAddress())) {
                        if (!groups.get(unit.getAddress()).containsUnit(unit.unitData.nodeId)) {
                            groups.get(unit.getAddress()).units.add(unit);
                        } else {
                            groups.get(unit.getAddress()).replaceUnit(unit);
                        }
                    } else {
                        UnitGroupView unitGroup = new UnitGroupView(unit.getAddress(), inflater, activity);
                        unitGroup.units.add(unit);

                        groups.put(unit.getAddress(), unitGroup);
                    }
                }

                Collections.sort(sortedUnits, new NameComparator(this));

                // Each view is detached before it is added, since Android throws
                // IllegalStateException when addView gets a view that already has a parent.
                for (UnitView unit : sortedUnits) {
                    unit.removeFromParent();
                    RelativeLayout1.addView(unit.root);
                }


                // Stale units are removed first; any group left empty is then dropped through the
                // iterator, which is safe while walking the TreeMap.
                for (UnitGroupView unitGroup : groups.values()) {
                    unitGroup.removeStaleUnit();
                }

                Iterator<UnitGroupView> iterator = groups.values().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().units.size() == 0) {
                        iterator.remove();
                    }
                }

                // Groups are detached, rebuilt and appended after the sorted ungrouped units, in
                // the TreeMap's address order.
                for (UnitGroupView unitGroup : groups.values()) {
                    ViewGroup parent = (ViewGroup) unitGroup.groupView.getParent();

                    if (parent != null) {
                        parent.removeView(unitGroup.groupView);
                    }

                    unitGroup.rebuildList();

                    RelativeLayout1.addView(unitGroup.groupView);
                }


            }
            // This add works only on an emptied ScrollView and a detached layout, which
            // addOrUpdateUnit's earlier clearViews call provides.
            scrollView.addView(RelativeLayout1);
        } else {
            wlan.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
            isempty = true;
            unitNum.setVisibility(View.GONE);
            // The empty state clears the layout itself before adding the placeholder view, so this
            // branch does not depend on a prior clearViews.
            RelativeLayout1.removeAllViews();

            RelativeLayout1.addView(emptyStateFactory.refreshView());
            scrollView.addView(RelativeLayout1);

            // The menu button may not exist yet; onCreateOptionsMenu reads isempty to start it
            // disabled.
            if (menu != null) {
                menu.setEnabled(false);
                menu.setImageResource(R.drawable.icon_more_gray);
            }

            // Automatic login is taken only when a current saved device exists and has autoLogin
            // set; demoDevice may be null, which the check covers.
            boolean toAutoLogin = false;
            boolean isFactMode = activity.appState.isUnlocked();
            SavedDevice demoDevice = activity.appState.getCurrent();
            if (demoDevice != null && demoDevice.autoLogin) {
                toAutoLogin = true;
            } else {
                toAutoLogin = false;
            }

            // log in again automatically when a saved device asks for it
            if (!isFactMode && toAutoLogin) {
                final String deviceName = demoDevice.name;
                final String deviceAddress = demoDevice.address;
                final SavedDevice finalDemoDevice = demoDevice;
                AppUtils.login(activity, deviceName, deviceAddress, "", null,
                        new LoginHandler() {
                            @Override
                            public void handleUpdate(ApiClient client, Response2 res) {
                                // Any result other than OK leaves the empty list as it is, with no
                                // retry.
                                if (res.result != ResultCode.OK) {
                                    return;
                                }

                                // The token fields parsed from the response are saved with the
                                // device's name, address and saved flags before the sync restarts
                                // with the new current device.
                                HashMap<String, String> params = res.info.getMap();
                                LoginRecord tokenParams = TokenParser.parseToken(params);
                                activity.appState.saveHistory(deviceName, deviceAddress, finalDemoDevice.autoLogin, finalDemoDevice.rememberPassword, tokenParams);
                                activity.appState.setTermsAccepted(true);

                                refresher.startSync(activity.appState.getCurrent());
                                // Setting pendingRefresh makes the next refreshViews that finds
                                // units post AutoLoginDialog.
                                pendingRefresh = true;
                                // This handler is passed on, not the fragment; its fragment field
                                // gives ActivityRefresher access to the fragment.
                                MainActivity.mainHandler.post(new ActivityRefresher(this));
                            }

                            @Override
                            public void handleRefresh(ApiClient client, Response2 res) {
                            }
                        });
            }
        }
    }

    /**
     * The automatic-login listener; ActivityRefresher reaches the fragment through it.
     */
    public abstract class LoginHandler implements ResponseListener {
        /**
         * Captures the enclosing fragment at construction, so code that holds only the listener
         * can still reach the fragment.
         */
        public final UnitListFragment fragment = UnitListFragment.this;
    }

    /**
     * True when not unlocked and the current saved account logs in automatically, the test
     * refreshViews makes before its automatic login.
     */
    public boolean shouldAutoLogin() {
        // Reads the app state through MainActivity's static field, so it does not depend on this
        // fragment's activity field being set.
        SavedDevice current = MainActivity.appState.getCurrent();
        return !MainActivity.appState.isUnlocked() && current != null && current.autoLogin;
    }

    public void clearUnits() {
        // Runs before the views exist are ignored through the caught NullPointerException. Steps
        // after the throwing one are skipped too: if top_text is still null, the units and groups
        // are not cleared.
        try {
            clearViews();
            top_text.setText("(" + 0 + ")");
            units.clear();
            groups.clear();
            icon_warning.setVisibility(View.INVISIBLE);
            banner.setVisibility(View.GONE);
            all_on.setVisibility(View.INVISIBLE);
            all_off.setVisibility(View.INVISIBLE);
        } catch (NullPointerException npe) {
        }
    }

    public void clearViews() {
        try {
            // Emptying the ScrollView also detaches RelativeLayout1, which refreshViews needs
            // before re-adding it.
            RelativeLayout1.removeAllViews();
            scrollView.removeAllViews();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_units, menu);

        MenuItem menu_reload = menu.findItem(R.id.reload);
        final ImageButton reloadButton = (ImageButton) menu_reload.getActionView();

        reloadButton.setImageResource(R.drawable.icon_reload);
        reloadButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Only swaps the reload image between held and normal; returning false lets the click
        // listener run.
        reloadButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean insideTouch = AppUtils.isInsideOfView(event, v );
                if(!insideTouch) {
                    reloadButton.setImageResource(R.drawable.icon_reload);
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    reloadButton.setImageResource(R.drawable.icon_reload_hld);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    reloadButton.setImageResource(R.drawable.icon_reload);
                }
                return false;
            }
        });

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading bar shows even when the client is busy, but then no new sync starts.
                activity.showLoadingBar(true);

                if (activity.appState.client.isBusy()) return;

                // Unlocked mode syncs the current saved device; locked mode syncs with null, as in
                // onCreateView.
                if (activity.appState.isUnlocked()) {
                    refresher.startSync(activity.appState.getCurrent());
                } else {
                    refresher.startSync(null);
                }
            }
        });

        MenuItem menu_group = menu.findItem(R.id.menu_group);
        // Kept in a field so refreshViews can enable or grey out the button as units come and go;
        // isempty sets its first state because this method may run after refreshViews.
        this.menu = (ImageButton) menu_group.getActionView();
        if (isempty) {
            this.menu.setEnabled(false);
            this.menu.setImageResource(R.drawable.icon_more_gray);
        } else {
            this.menu.setImageResource(R.drawable.icon_more);
        }

        this.menu.setBackgroundColor(Color.argb(0, 0, 0, 0));

        this.menu.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean insideTouch = AppUtils.isInsideOfView(event, v);
                if (!insideTouch) {
                    UnitListFragment.this.menu.setImageResource(R.drawable.icon_more);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    UnitListFragment.this.menu.setImageResource(R.drawable.icon_more_hld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    UnitListFragment.this.menu.setImageResource(R.drawable.icon_more);
                }
                return false;
            }
        });
        this.menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled or empty list opens no popup, even if a click reaches this listener.
                if (!isempty) {
                    PopupMenu popup = new PopupMenu(o(), UnitListFragment.this.menu);
                    MenuInflater menuInflater;

                    // Unlocked and locked modes inflate different popup menus; the handler below
                    // routes the three ids they use.
                    if (activity.appState.isUnlocked()) {
                        menuInflater = popup.getMenuInflater();
                        menuInflater.inflate(R.menu.menu_units_remote_popup, popup.getMenu());
                    } else {
                        menuInflater = popup.getMenuInflater();
                        menuInflater.inflate(R.menu.menu_units_popup, popup.getMenu());
                    }
                    popup.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Fragment fragment = null;
                            // Each known id opens its settings screen on the back stack; any other
                            // id opens nothing but is still reported as handled.
                            switch (item.getItemId()) {
                                case R.id.action_settings1:
                                    fragment = new ControlScreen();
                                    break;
                                case R.id.action_settings2:
                                    fragment = new EditGroupsFragment();
                                    break;
                                case R.id.action_settings3:
                                    fragment = new ChildLockListFragment();
                                    break;
                            }
                            if (fragment != null) {
                                activity.replaceFragment(fragment, true);
                            }
                            return true;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onUnitChanged() {
        // Counted only for units whose listener was set here, which happens during a confirmed
        // all-on or all-off. When the count equals the current unit count, for example the third
        // call with 3 units, a waiting thread starts.
        completedCount++;
        if (completedCount == units.size()) {
            Thread t = new Thread() {
                public void run() {
                    waitForUnits(UnitListFragment.this);
                }
            };
            t.start();
        }
    }
}
