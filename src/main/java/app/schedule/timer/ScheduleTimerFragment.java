/*
 * Shows each scheduled unit's timer settings for one selected weekday, rebuilding the list on the
 * main thread from a map of unit views keyed by node id. reloadSchedules starts a load with the
 * fragment as its listener; onFinished stores the schedule items and onSynced requests sensor info
 * once per new node. addOrUpdateItem and handleItemError pass unit views to refreshItemViews,
 * which counts finished units in pendingCount. When that count reaches the number of schedule
 * items, retainActiveItems prunes stale views and the round ends by starting a 60-second refresh
 * timer. onPause stops the timer, and onResume reloads when the timer is off or needsReload is
 * set.
 */
package app.schedule.timer;

import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.SavedDevice;
import app.core.ResultListener;
import app.dialog.ErrorDialogManager;
import app.dialog.SystemDialogReceiver;
import app.dialog.UnitNoneView;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import appliance.schedule.Weekday;
import appliance.schedule.DayTimers;
import camera.settings.parser.CameraSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ScheduleTimerFragment extends Fragment implements ResultListener {

    public ScrollView scrollView;
    public LinearLayout contentLayout;
    public TimerTask refreshTimerTask = null;
    public Timer refreshTimer = null;
    public FrameLayout weekBarLayout;
    public MainActivity activity;
    public boolean viewReady;
    public WeekTabController weekTabsController;
    /**
     * Holds the nodes already seen in onSynced, keyed by node id, so each node id gets a
     * sensor-info request only on its first appearance.
     */
    public HashMap<String, DeviceNode> sensorInfos;
    public LayoutInflater layoutInflater;
    /**
     * Set when a load returned no schedule items; the next rebuild, or a sync with known sensors,
     * shows the week bar again and clears it.
     */
    public boolean showingAll;
    /**
     * Every rebuild sorts these views by unit name and lays out all of them, so an entry left here
     * stays on screen until retainActiveItems drops it.
     */
    public HashMap<String, UnitTimerView> itemViews;
    public UnitNoneView weekTypeView;
    public Weekday selectedWeekType;
    /**
     * When set, the next onCreateView keeps the existing unit views instead of clearing them, and
     * clears this flag.
     */
    public boolean keepItems;
    public SystemDialogReceiver receiver;
    /**
     * With restoreSelection set, onCreateView redraws the views whose node ids are listed here on
     * their current day.
     */
    public ArrayList<String> selectedKeys;
    public HashMap<String, HashMap<String, String>> itemSettings;
    public IntentFilter timeChangeFilter;
    public boolean restoreSelection;
    /**
     * The time of the last accepted reload tap, in milliseconds; taps within 1500 ms of it are
     * ignored.
     */
    public long lastReloadTime;
    public LinearLayout weekLayout;
    /**
     * True from retainActiveItems until startRefreshTimer runs, which keeps the rebuild from
     * pruning a second time in between.
     */
    public boolean pendingReload;
    public View rootView;
    public boolean needsReload;
    public SavedDevice currentSchedule;
    /**
     * Schedule items from the last non-empty onFinished; its size is the count that pendingCount
     * must reach.
     */
    public ArrayList<DeviceNode> scheduleItems;
    /**
     * Counts the units finished by rebuilds in mode 0 or 1 since the last reload; reloadSchedules
     * resets it, and so does stopRefreshTimer when a timer was running.
     */
    public int pendingCount;
    /**
     * Set by reloadSchedules and cleared by onPause; the refresh timer starts only while it is
     * true.
     */
    public boolean timerEnabled = false;

    public ScheduleTimerFragment() {
        sensorInfos = new HashMap<String, DeviceNode>();
        itemSettings = new HashMap<String, HashMap<String,String>>();

        selectedWeekType   = null;
        itemViews          = new HashMap<String, UnitTimerView>();
        receiver           = null;
        needsReload        = false;
        timerEnabled       = false;
        lastReloadTime = 0;
        currentSchedule = null;
        showingAll = false;
        viewReady = false;
        pendingCount = 0;
        pendingReload = false;
        keepItems = false;
        scheduleItems = new ArrayList<DeviceNode>();
        restoreSelection = false;
        selectedKeys = new ArrayList<String>();
        new HashMap<>();
    }

    /**
     * Posts the unverified server error dialog
     */
    public static void postErrorDialog(ScheduleTimerFragment fragment) {
        // A null fragment throws here, before anything is posted; the dialog itself is shown on
        // the main handler's thread.
        Objects.requireNonNull(fragment);
        MainActivity.mainHandler.post(new ShowErrorRunnable(fragment));
    }

    /**
     * Resets the states of the list of items
     */
    public void resetItemStates() {
        // Clears the selected flag of every unit view; with no views it does nothing.
        ArrayList<Map.Entry<String, UnitTimerView>> list = new ArrayList<Map.Entry<String, UnitTimerView>>(this.itemViews.entrySet());
        if(list.size() == 0) {
            return;
        }
        for(int i = 0; i < list.size(); i++) {
            UnitTimerView itemView = list.get(i).getValue();
            itemView.selected = false;
        }
    }

    /**
     * Hides the loading bar, resets the states of the items,
     * and starts the refresh timer (every 60 seconds) if it is enabled and not running
     */
    public final void startRefreshTimer() {
        // The loading bar is hidden through the main handler, so it changes after the current
        // main-thread work, while the flag and item resets below take effect at once.
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.showLoadingBar(false);
            }
        });
        // Clearing pendingReload lets the next complete round of unit results prune the views
        // again.
        pendingReload = false;
        resetItemStates();
        // Only one timer runs at a time, and none starts after onPause has cleared timerEnabled; a
        // timer that is already running is left as it is.
        if(timerEnabled == false || refreshTimer != null) {
            return; }
        refreshTimer = new Timer();
        refreshTimerTask = new RefreshTimerTask(this);
        // The task first runs after 60,000 ms and then every 60,000 ms, on the Timer's own
        // background thread.
        refreshTimer.schedule(refreshTimerTask, TimeUnit.SECONDS.toMillis(60), 60 * 1000);
    }

    /**
     * Fetches the schedule
     */
    public void reloadSchedules() {
        // Starts a fresh round: the lists and counter are emptied so the pendingCount comparison
        // in refreshItemViews begins from zero for the new results.
        scheduleItems.clear();
        sensorInfos.clear();
        pendingCount  = 0;
        currentSchedule = null;

        // While the app is locked, the load is started with a null schedule.
        if(MainActivity.appState.isUnlocked()) {
            currentSchedule = MainActivity.appState.getCurrent();
        }

        // This is set before the load begins, so that a completed round can start the refresh
        // timer.
        timerEnabled = true;
        MainActivity.appState.client.startLoad(this, currentSchedule);
    }

    /**
     * Sets the locked flag of all item views
     * @param b - the new value of the flag
     */
    public void setAllItemsFlag(boolean b) {

        // Sets the locked flag on every current view; views added later are not affected.
        ArrayList<Map.Entry<String, UnitTimerView>> list = new ArrayList<Map.Entry<String, UnitTimerView>>(this.itemViews.entrySet());
        for(int i = 0; i < list.size(); i++) {
            UnitTimerView itemView = list.get(i).getValue();
            itemView.locked = b;
        }
    }

    /**
     * Adds the item view, or requests its schedule timer info first
     * @param item - the schedule item to add or update
     * @param info - a node associated with this item
     */
    public void addOrUpdateItem(UnitTimerView item, DeviceNode info) {
        // When updateNodeStatus returns true, the view is stored and counted at once in mode 1,
        // with no request sent.
        if(item.updateNodeStatus()) {
            itemViews.put(info.nodeId, item);
            refreshItemViews(1, item);
        } else {
            try {
                // The settings come from the node's first child; a NullPointerException along this
                // path is caught below and reported as an UNKNOWN result.
                CameraSettings camera = (CameraSettings)MainActivity.appState.sharedHolder.buildInfo((info.children.get(0)));

                // With the schedule timer on, the view is marked as requesting and
                // ScheduleSetCallback continues the chain; the unit is counted when that chain
                // ends.
                if(camera.isScheduleTimerOn()) {
                    item.requesting = true;
                    ApiRequest request = new PropertyRequest();
                    request.kind = RequestType.DKScheduleTimerInfoSetting;
                    request.listener = new ScheduleSetCallback(this, info, item);
                    MainActivity.appState.connection.processGet(info, request);
                } else {
                    // With the timer off, the view shows its error state and is counted now; null
                    // is passed because the view is stored on the next line.
                    item.showError();
                    itemViews.put(item.unitInfo.nodeId, item);
                    refreshItemViews(1, null);
                }
            } catch(NullPointerException npe) {
                this.handleItemError(item, ResultCode.UNKNOWN, null);
            }
        }
    }

    /**
     * Finishes one unit. A result whose ordinal is 1 stores the week setting, marks it loaded and
     * rebuilds in mode 0 so the view shows the selected day; every other result rebuilds in mode
     * 1. Both modes count the unit toward pendingCount.
     */
    public final void handleItemError(UnitTimerView item, ResultCode resultCode, DayTimers weekSetting) {
        switch (resultCode.ordinal()) {
            case 1:
                item.weekSetting = weekSetting;
                item.weekSettingLoaded = true;
                refreshItemViews(0, item);
                break;
            default:
                refreshItemViews(1, item);
                break;
        }
    }

    /**
     * The lists and pendingCount are emptied only when a timer was running, and refreshTimerTask
     * is dropped either way; cancelling stops any future runs of the task.
     */
    public void stopRefreshTimer() {
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            scheduleItems.clear();
            sensorInfos.clear();
            pendingCount = 0;
        }
        refreshTimerTask = null;
    }

    /**
     * Keeps only the item views whose node is still in the schedule list
     */
    public final void retainActiveItems() {
        // Rebuilds the map from scheduleItems, so a view survives only if its node id is in the
        // latest item list; for example, views for A, B and C with items A and C leave only A and
        // C.
        HashMap<String, UnitTimerView> map = new HashMap<String, UnitTimerView>();

        for(DeviceNode deviceNode : scheduleItems) {
            String id = deviceNode.nodeId;
            if(itemViews.containsKey(id)) {
                map.put(id, itemViews.get(id));
            }
        }
        itemViews = map;
        // pendingReload stops refreshItemViews from calling this method again until the mode 3
        // rebuild below reaches startRefreshTimer.
        pendingReload = true;
        refreshItemViews(3, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        activity = (MainActivity)getActivity();

        rootView = layoutInflater.inflate(R.layout.schedule_timer_main, container, false);
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
        // This container, built in code, holds every unit view, and refreshItemViews places it as
        // the scroll view's only added child.
        contentLayout = new LinearLayout(rootView.getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        weekBarLayout = (FrameLayout)rootView.findViewById(R.id.week_bar_layout);
        weekLayout = (LinearLayout)rootView.findViewById(R.id.week);

        viewReady = true;
        weekTabsController = new WeekTabController(activity, rootView, scrollView, weekLayout);
        weekTypeView = new UnitNoneView(activity, layoutInflater, container);

        try{
            // A WeekType argument selects the day and is consumed by clearing the arguments, so it
            // is not applied again; with no arguments bundle the call throws and the catch keeps
            // the current day.
            selectedWeekType = Weekday.fromShortName(getArguments().getString("WeekType"));
            getArguments().clear();
        } catch(NullPointerException e) {
            // no arguments: keep the current week type
        }

        // Views are kept only once after keepItems is set, because the flag is consumed here.
        if(keepItems == false) {
            itemViews.clear();
        } else {
            keepItems = false;
        }

        // With no day chosen, all tabs are reset to the unselected colours and the week's first
        // day is highlighted. A firstDayOfWeek of 1 picks Sunday and 2 picks Monday, both marked
        // at index 0; any other value leaves every tab unselected.
        if (selectedWeekType == null) {
            for(int i=0 ; i < weekTabsController.dayTabs.size() ; i++) {
                weekTabsController.dayTabs.get(i).setTextColor(weekTabsController.activity.getColor(R.color.gray_base_text1_100));
                weekTabsController.dayBars.get(i).setBackgroundColor(weekTabsController.activity.getColor(R.color.gray_lighten3_surface1_100));
            }
            switch (weekTabsController.firstDayOfWeek) {
                case 0:
                    break;
                case 1:
                    weekTabsController.sundayTab.setTextColor(weekTabsController.activity.getColor(R.color.schedule_timer_week_tab_selected_color));
                    weekTabsController.sundayBar.setBackgroundColor(weekTabsController.activity.getColor(R.color.schedule_timer_week_bar_selected_bar_color));

                    MainActivity.scheduleTimerFragment.selectedWeekType = Weekday.Sun;
                    weekTabsController.daySelected[0] = true;
                    break;
                case 2:
                    weekTabsController.mondayTab.setTextColor(weekTabsController.activity.getColor(R.color.schedule_timer_week_tab_selected_color));
                    weekTabsController.mondayBar.setBackgroundColor(weekTabsController.activity.getColor(R.color.schedule_timer_week_bar_selected_bar_color));

                    MainActivity.scheduleTimerFragment.selectedWeekType = Weekday.Mon;
                    weekTabsController.daySelected[0] = true;
                    break;
            }
        } else {
            // When a day is chosen, any open timer row in every view is closed: row backgrounds go
            // transparent, the add button shows the plus icon, and a mode 2 rebuild redraws them
            // without counting.
            if(itemViews.size() > 0) {
                ArrayList<Map.Entry<String, UnitTimerView>> list = new ArrayList<Map.Entry<String, UnitTimerView>>(itemViews.entrySet());
                for(int i = 0; i < list.size(); i++) {
                    LinearLayout[] allLayouts = list.get(i).getValue().timerLayouts;
                    for(LinearLayout l : allLayouts) {
                        l.setBackgroundColor(0x00000000);
                    }
                    list.get(i).getValue().addButton.setImageResource(R.drawable.icon_plus);
                    list.get(i).getValue().timerOpened = false;
                }
                refreshItemViews(2, null);
            }
            // The tab index depends on the first day of the week. With firstDayOfWeek 2 the row
            // starts on Monday, so Monday is 0 and Sunday is 6; otherwise Sunday is 0 and Saturday
            // is 6. For example, Wednesday maps to 2 or 3.
            switch (selectedWeekType) {
                case Sun:
                    weekTabsController.setTabSelected(weekTabsController.sundayTab, weekTabsController.sundayBar, true);
                    if(weekTabsController.firstDayOfWeek == 2){
                        weekTabsController.swipeAnimator.currentIndex = 6;
                        weekTabsController.daySelected[6] = true;
                    } else {
                        weekTabsController.swipeAnimator.currentIndex = 0;
                        weekTabsController.daySelected[0] = true;
                    }
                    break;
                case Mon:
                    weekTabsController.setTabSelected(weekTabsController.mondayTab, weekTabsController.mondayBar, true);
                    if(weekTabsController.firstDayOfWeek == 2){
                        weekTabsController.swipeAnimator.currentIndex = 0;
                        weekTabsController.daySelected[0] = true;
                    } else {
                        weekTabsController.swipeAnimator.currentIndex = 1;
                        weekTabsController.daySelected[1] = true;
                    }
                    break;
                case Tue:
                    weekTabsController.setTabSelected(weekTabsController.tuesdayTab, weekTabsController.tuesdayBar, true);
                    if(weekTabsController.firstDayOfWeek == 2){
                        weekTabsController.swipeAnimator.currentIndex = 1;
                        weekTabsController.daySelected[1] = true;
                    } else {
                        weekTabsController.swipeAnimator.currentIndex = 2;
                        weekTabsController.daySelected[2] = true;
                    }
                    break;
                case Wed:
                    weekTabsController.setTabSelected(weekTabsController.wednesdayTab, weekTabsController.wednesdayBar, true);
                    if(weekTabsController.firstDayOfWeek == 2){
                        weekTabsController.swipeAnimator.currentIndex = 2;
                        weekTabsController.daySelected[2] = true;
                    } else {
                        weekTabsController.swipeAnimator.currentIndex = 3;
                        weekTabsController.daySelected[3] = true;
                    }
                    break;
                case Thu:
                    weekTabsController.setTabSelected(weekTabsController.thursdayTab, weekTabsController.thursdayBar, true);
                    if(weekTabsController.firstDayOfWeek == 2){
                        weekTabsController.swipeAnimator.currentIndex = 3;
                        weekTabsController.daySelected[3] = true;
                    } else {
                        weekTabsController.swipeAnimator.currentIndex = 4;
                        weekTabsController.daySelected[4] = true;
                    }
                    break;
                case Fri:
                    weekTabsController.setTabSelected(weekTabsController.fridayTab, weekTabsController.fridayBar, true);
                    if(weekTabsController.firstDayOfWeek == 2){
                        weekTabsController.swipeAnimator.currentIndex = 4;
                        weekTabsController.daySelected[4] = true;
                    } else {
                        weekTabsController.swipeAnimator.currentIndex = 5;
                        weekTabsController.daySelected[5] = true;
                    }
                    break;
                case Sat:
                    weekTabsController.setTabSelected(weekTabsController.saturdayTab, weekTabsController.saturdayBar, true);
                    if(weekTabsController.firstDayOfWeek == 2){
                        weekTabsController.swipeAnimator.currentIndex = 5;
                        weekTabsController.daySelected[5] = true;
                    } else {
                        weekTabsController.swipeAnimator.currentIndex = 6;
                        weekTabsController.daySelected[6] = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Previously selected views are redrawn on their own current day. The first key with no
        // view throws, and the catch ends the loop; the flag is cleared either way.
        if(restoreSelection){
            if(selectedKeys.size() != 0){
                try{
                    for(int i=0 ; i < selectedKeys.size(); i++) {
                        UnitTimerView selectedItem = itemViews.get(selectedKeys.get(i));
                        selectedItem.resetViews();
                        selectedItem.showDay(selectedItem.currentDay);
                    }
                } catch(NullPointerException npe) {
                    npe.getClass().toString();
                }
            }
            restoreSelection = false;
        }
        // Each new view starts a load with the loading bar shown, and startRefreshTimer hides it
        // once a round completes.
        activity.showLoadingBar(true);
        reloadSchedules();
        activity.updateActionBar(getString(R.string.schedule_title), 1);
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Switches every view to display mode 1 on the given day; views in an error state are reset
     * but not given a day.
     */
    public void setWeekTypeForItems(Weekday weekday) {
        ArrayList<Map.Entry<String, UnitTimerView>> list = new ArrayList<Map.Entry<String, UnitTimerView>>(itemViews.entrySet());

        for(int i = 0; i < list.size(); i++) {
            UnitTimerView itemView = list.get(i).getValue();
            itemView.displayMode = 1;
            itemView.resetViews();
            if(!itemView.statusError) {
                itemView.showDay(weekday);
            }
        }
    }

    /**
     * Cleanup when view is destroyed
     */
    @Override
    public void onDestroyView() {
        // The cached state is cleared before the try block, and inside the try an exception from
        // any step skips the steps after it.
        if(activity != null) {
            activity.clearCachedState();
        }
        try {
            activity.unregisterReceiver(receiver);
            receiver = null;
            super.onDestroyView();
            if(refreshTimer != null) {
                stopRefreshTimer();
            }
            viewReady = false;
            activity.showLoadingBar(false);
        } catch(Exception e) {
        }
    }

    /**
     * Rebuilds the whole list on the main thread. Mode 0 shows the selected day on the given view,
     * modes 0 and 1 add one to pendingCount, any non-null view is stored by node id, mode 3 starts
     * the refresh timer at the end, and mode 2 only redraws. For example, with three schedule
     * items the third mode 0 or 1 call makes pendingCount 3 and triggers retainActiveItems.
     */
    public final void refreshItemViews(int mode, UnitTimerView item) {
        final int m = mode;
        final UnitTimerView i = item;

        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(i != null) {
                    if(m == 0) { i.showDay(selectedWeekType); }
                    itemViews.put(i.unitInfo.nodeId, i);
                }
                if(m == 0 || m == 1) {
                    pendingCount++;
                }
                ArrayList<Map.Entry<String,UnitTimerView>> list = new ArrayList<Map.Entry<String,UnitTimerView>>(itemViews.entrySet());
                if(itemViews.size() > 0) {
                    // Views are ordered by unit name with String.compareTo, which is
                    // case-sensitive, so upper-case names sort before lower-case ones.
                    Collections.sort(list, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            Map.Entry<String,UnitTimerView> e1 = (Map.Entry<String,UnitTimerView>)o1;
                            Map.Entry<String,UnitTimerView> e2 = (Map.Entry<String,UnitTimerView>)o2;
                            return e1.getValue().unitNameText.compareTo(e2.getValue().unitNameText);
                        }
                    });
                }
                scrollView.removeAllViews();
                contentLayout.removeAllViews();
                boolean isAll = showingAll;
                if(isAll == true) {
                    weekBarLayout.setVisibility(View.VISIBLE);
                    showingAll = false;
                }
                for(int i = 0; i < list.size(); i++) {
                    UnitTimerView itemView = list.get(i).getValue();
                    // An Android view can have only one parent, so each root is detached from
                    // wherever it sits before it is added again.
                    ViewGroup vg = (ViewGroup)itemView.rootLayout.getParent();
                    if(vg != null) {
                        vg.removeView(itemView.rootLayout);
                    }
                    contentLayout.addView(list.get(i).getValue().rootLayout);
                }
                // An IllegalStateException from adding the container is ignored, and the scroll
                // view is left as it is.
                try {
                    scrollView.addView(contentLayout);
                } catch(IllegalStateException e) {}

                // Pruning happens once per round, and only when no prune is pending, items are
                // known and every item has been counted.
                if(pendingReload == false && scheduleItems.size() > 0) {
                    if(pendingCount > 0 && scheduleItems.size() == pendingCount) {
                        retainActiveItems();
                    }
                }

                if(m == 3) {
                    startRefreshTimer();
                }
            }
        });
    }

    @Override
    public void onSynced(Response3 response) {
        // Only the first result is read, and a node id seen before gets no second sensor-info
        // request.
        if(sensorInfos.containsKey(((DeviceNode)response.results.get(0)).nodeId) == false) {
            sensorInfos.put(((DeviceNode)response.results.get(0)).nodeId, (DeviceNode)response.results.get(0));
            DeviceNode node = (DeviceNode)response.results.get(0);
            PropertyRequest sensorInfoRequest = new PropertyRequest();
            sensorInfoRequest.kind = RequestType.DKSensorInfo;
            sensorInfoRequest.listener = new ControlInfoHandler(this, node, sensorInfoRequest);
            // The node is recorded even when no activity is attached, so its request is not sent
            // again for that node id.
            if(activity != null) {
                MainActivity.appState.connection.processGet(node, sensorInfoRequest);
            }
        }
        // Once any sensor is known after an empty load, the list is cleared and the week bar is
        // shown again on the main thread.
        if(sensorInfos.size() > 0 && showingAll) {
            MainActivity.mainHandler.post(new ClearViewsRunnable(this));
        }
    }

    /**
     * Stops the refresh timer
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer and clearing timerEnabled make the next onResume start a fresh load.
        stopRefreshTimer();
        timerEnabled = false;
        resetItemStates();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered on the first resume of each view, and onDestroyView unregisters it.
        if(receiver == null) {
            receiver = SystemDialogReceiver.withMode(2);
            timeChangeFilter = new IntentFilter();
            timeChangeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            timeChangeFilter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(receiver, timeChangeFilter);
        }
        // needsReload also drops all existing views before loading; otherwise a load starts only
        // when the timer is off, as it is after onPause.
        if(needsReload == true) {
            itemViews.clear();
            reloadSchedules();
            needsReload = false;
        } else if(timerEnabled == false) {
            reloadSchedules();
        }
    }

    @Override
    public void onFinished(final Response3 response) {
        // EXPIRE and ACCOUNT_NG only show the server timeout dialog; the loading bar and the lists
        // are left as they are.
        if(response.status != ResultCode.EXPIRE && response.status != ResultCode.ACCOUNT_NG) {
            // An empty result means there are no schedule items, so the views are cleared and the
            // timer is started at once, since no unit will ever be counted.
            if(response.results.size() == 0) {
                showingAll = true;
                MainActivity.mainHandler.post(new ViewRefresher(this));
                itemViews.clear();
                startRefreshTimer();
            } else {
                scheduleItems = (ArrayList)response.results;

                // While locked, the views are pruned at once; while unlocked, they are pruned here
                // only if every item was already counted, and otherwise the last unit rebuild does
                // it.
                if(!MainActivity.appState.isUnlocked() || pendingCount > 0 && scheduleItems.size() == pendingCount) {
                    retainActiveItems();
                }
            }
        } else {
            ErrorDialogManager errorDialogManager = ErrorDialogManager.getInstance();
            errorDialogManager.showServerTimeoutError();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_schedule_top, optionsMenu);
        MenuItem reloadItem = optionsMenu.findItem(R.id.reload);
        MenuItem warning = optionsMenu.findItem(R.id.option);
        warning.setVisible(false);
        // The reload button is the menu item's action view, and the option item is hidden.
        ImageButton iBtn = (ImageButton)reloadItem.getActionView();
        iBtn.setImageResource(R.drawable.icon_reload);
        iBtn.setBackgroundColor(Color.argb(0, 0, 0, 0));
        iBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The held icon is shown only while the button is pressed inside its bounds, and
                // returning false lets the click listener still run.
                if(!app.util.AppUtils.isInsideOfView(event, view)) {
                    iBtn.setImageResource(R.drawable.icon_reload);
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    iBtn.setImageResource(R.drawable.icon_reload_hld);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    iBtn.setImageResource(R.drawable.icon_reload);
                }
            return false;
            }
        });
        iBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps closer than 1500 ms to the last accepted one are dropped; for example, taps
                // at 10,000 and 11,000 ms start only one reload, while a tap at 11,600 would start
                // another.
                long now = System.currentTimeMillis();
                if(now - lastReloadTime > 1500) {
                    lastReloadTime = now;
                    activity.showLoadingBar(true);
                    // Stopping the timer first lets the new round start its own timer when it
                    // completes, because startRefreshTimer returns early while a timer exists.
                    stopRefreshTimer();
                    reloadSchedules();
                }
            }
        });
    }
}
