/*
 * Shows one holiday on/off switch for a set of devices and applies a change to all of them at
 * once. reload asks AppSession.client for the device list, and per-device onSynced callbacks start
 * a chain of property requests through loadUnitInfo. A device ends either as a HolidayUnit passed
 * to addUnit after its holiday setting is read, or as a tick of unitCount. Loading ends once
 * unitCount matches infoList's size; finishLoading then re-enables the switch and starts a
 * 60-second reload timer. Toggling the switch sends the setting to every unit, and UI changes are
 * posted to MainActivity.mainHandler.
 */
package app.holiday;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.core.ResultListener;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceType;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response3;
import c.a.a.a.j.device.ResultCode;
import camera.settings.parser.CameraSettings;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.SavedDevice;
import app.devicesync.UnitStatus;
import app.dialog.ErrorDialogManager;
import app.dialog.SystemDialogReceiver;
import app.dialog.UnitNoneView;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class HolidayFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        ResultListener {

    public MainActivity activity = null;
    public LayoutInflater inflater = null;
    public ScrollView nodeView;
    public UnitNoneView nodeAdapter;
    public SwitchCompat holidaySwitch;
    public Timer reloadTimer = null;
    public TimerTask reloadTask = null;
    /**
     * Nodes already seen by onSynced, keyed by nodeId, so a repeated sync sends no second
     * basic-info request; reload clears it.
     */
    public HashMap<String, DeviceNode> devices = new HashMap<>();
    /**
     * Units that have a holiday setting, keyed by nodeId; addUnit fills it and refreshList prunes
     * it to nodes still in infoList.
     */
    public HashMap<String, HolidayUnit> units = new HashMap<>();
    /**
     * Units whose last holiday update returned an unhandled result code; CollectNamesRunnable
     * reports them.
     */
    public ArrayList<HolidayUnit> dirtyUnits = new ArrayList<>();
    /**
     * True from reload until finishLoading or until every update reply arrives; onCheckedChanged
     * ignores the switch while it is set.
     */
    public boolean loading = false;
    public boolean viewCreated = false;
    /**
     * Set when the device list comes back empty, so the next onSynced that has devices posts
     * ShowListRunnable to restore the main layout.
     */
    public boolean pendingRefresh = false;
    /**
     * True while the non-holiday message replaces the switch; addUnit reverses that state and
     * clears it.
     */
    public boolean nonHoliday = false;
    /**
     * Reset by reload and set by HolidaySettingCallback when a unit reports en_hol "1", so the
     * switch shows on if at least one unit is on.
     */
    public boolean holidayOn = false;
    /**
     * Counted against units.size() by HolidayUpdateCallback to detect the last update reply.
     */
    public int responseCount = 0;
    /**
     * Devices finished by loadUnitInfo without a holiday request; compared with infoList.size() to
     * decide when loading ends.
     */
    public int unitCount = 0;
    /**
     * Full device list from the last onFinished; its size is the target for unitCount.
     */
    public ArrayList<DeviceNode> infoList = new ArrayList<>();
    public LinearLayout listLayout;
    /**
     * Set by reload and cleared by e0; finishLoading starts the reload timer only while it is
     * true.
     */
    public boolean autoReload = false;
    public LinearLayout layoutMain;
    public TextView nonHolidayText;
    public ScrollView noneScroll;
    public TextView holidayText;
    public SystemDialogReceiver screenReceiver = null;
    /**
     * When true, j0 clears the units and reloads once, then resets it.
     */
    public boolean resumeReload = false;

    /**
     * Posts ShowErrorRunnable to the main handler; callbacks use it for TRUST_NG replies.
     */
    public static void showError(HolidayFragment fragment) {
        MainActivity.mainHandler.post(new ShowErrorRunnable(fragment));
    }

    // Requests whichever info is still missing for the device, then builds its unit
    public static void loadUnitInfo(HolidayFragment fragment, DeviceNode device) {
        // Each call sends at most one request, and only while the fragment has an activity;
        // otherwise no request goes out and this device is never counted.
        if (AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKControlInfo) == null) {
            ApiRequest controlRequest = new PropertyRequest();
            controlRequest.kind = RequestType.DKControlInfo;
            controlRequest.listener = new TrustStatusHandler(fragment, device);
            if (fragment.activity != null) {
                AppSession.connection.processGet(device, controlRequest);
            }
        } else if (AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKModelInfo) == null) {
            ApiRequest modelRequest = new PropertyRequest();
            modelRequest.kind = RequestType.DKModelInfo;
            modelRequest.listener = new ResponseHandler(fragment, device);
            if (fragment.activity != null) {
                AppSession.connection.processGet(device, modelRequest);
            }
        } else if (AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKSensorInfo) == null) {
            ApiRequest sensorRequest = new PropertyRequest();
            sensorRequest.kind = RequestType.DKSensorInfo;
            sensorRequest.listener = new LoadNextCallback(fragment, device);
            if (fragment.activity != null) {
                AppSession.connection.processGet(device, sensorRequest);
            }
        } else {
            // Control, model and sensor info are all cached, so the unit is built from the cached
            // basic-info map.
            HolidayUnit unit = new HolidayUnit(fragment.inflater, fragment.activity, AppSession.deviceRegistry.lookup(device, ApiRequestKind.DKBasicInfo).getMap(), device);
            int status;
            // The holiday setting is only requested for air conditioners outside statuses 0 and 2 to 5
            boolean aircon_available = device.info.identity.deviceType == DeviceType.Aircon
                    && (status = UnitStatus.resolveStatusDetailed(fragment.activity, device, device.info.useNodeIdName).ordinal()) != 0
                    && status != 2
                    && status != 3
                    && status != 4
                    && status != 5;
            // The holiday request goes out only when the first child's settings contain an en_hol
            // key; its reply reaches addUnit through HolidaySettingCallback.
            if (aircon_available && ((CameraSettings) AppSession.sharedHolder.buildInfo(device.children.get(0))).values.containsKey("en_hol")) {
                ApiRequest holidayList = new PropertyRequest();
                holidayList.kind = RequestType.DKHolidaySetting;
                holidayList.listener = new HolidaySettingCallback(fragment, unit);
                if (fragment.activity != null) {
                    AppSession.connection.processGet(unit.device, holidayList);
                }
            } else {
                String name = device.children.get(0).kind.accessToken;
                // Pre-increment counts this device first, so with three listed devices the third
                // device without a holiday setting triggers refreshList.
                if (fragment.infoList.size() == ++fragment.unitCount) {
                    fragment.refreshList();
                }
            }
        }
    }

    /**
     * Reattaches the switch listener that reload removed, so user toggles send updates again.
     */
    public final void finishLoading() {
        holidaySwitch.setOnCheckedChangeListener(HolidayFragment.this);
        loading = false;

        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.showLoadingBar(false);
                holidaySwitch.setEnabled(true);
            }
        });
        // The timer is created only once per stopTimer: first run after 60 000 ms and then every
        // 60 000 ms, each run calling reload.
        if (autoReload && reloadTimer == null) {
            reloadTimer = new Timer();
            reloadTimer.schedule(reloadTask = new ReloadTask(this),
                    TimeUnit.SECONDS.toMillis(60), 60000);
        }
    }

    /**
     * Starts a fresh load; the current appliance is passed only when appState is unlocked,
     * otherwise null.
     */
    public final void reload() {
        devices.clear();
        unitCount = 0;
        SavedDevice appliance = null;
        if (activity.appState.isUnlocked()) {
            appliance = activity.appState.getCurrent();
        }
        holidayOn = false;

        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                holidaySwitch.setEnabled(false);
            }
        });

        loading = true;
        // Detached so that setChecked in addUnit during loading does not fire onCheckedChanged and
        // send updates.
        holidaySwitch.setOnCheckedChangeListener(null);
        autoReload = true;
        AppSession.client.startLoad(this, appliance);
    }

    /**
     * Called once every listed device is done.
     */
    public final void refreshList() {
        // Devices exist but none has a holiday setting: show the non-holiday message, gray the
        // title and hide the switch.
        if (infoList.size() > 0 && units.size() == 0) {
            MainActivity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    nodeView.removeAllViews();
                    nonHolidayText.setVisibility(View.VISIBLE);
                    holidayText.setTextColor(activity.getColor(R.color.gray_base_text1_a1));
                    holidaySwitch.setVisibility(View.GONE);
                }
            });
            units.clear();
            nonHoliday = true;
        } else {
            // Keeps only units whose nodeId is still listed, e.g. units {A, B} with infoList [A,
            // C] leaves {A}.
            HashMap<String, HolidayUnit> newUnits = new HashMap<>();
            for (DeviceNode info : infoList) {
                String key = info.nodeId;

                if (units.containsKey(key)) {
                    newUnits.put(key, units.get(key));
                }

            }
            units = newUnits;
        }
        finishLoading();
    }

    /**
     * Adds a unit, or only redraws when given null, then rebuilds the list in name order.
     */
    public final void addUnit(HolidayUnit unit) {
        if (unit != null) {
            units.put(unit.device.nodeId, unit);
            responseCount++;
        }
        ArrayList<Map.Entry<String, HolidayUnit>> entries = new ArrayList<>(units.entrySet());
        if (entries.size() != 0) {
            // String.compareTo is case-sensitive, so "Den" sorts before "bedroom".
            Collections.sort(entries, new Comparator<Map.Entry<String, HolidayUnit>>() {
                public int compare(Map.Entry<String, HolidayUnit> a, Map.Entry<String, HolidayUnit> b) {
                    return a.getValue().name.compareTo(b.getValue().name);
                }
            });
        }

        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The switch is synced only when units exist, taking holidayOn as gathered from
                // the units' replies.
                if (units.size() > 0) {
                    holidaySwitch.setChecked(holidayOn);
                }
                nodeView.removeAllViews();
                listLayout.removeAllViews();

                // A unit arriving after the non-holiday state was shown brings the switch and
                // normal text color back.
                if (nonHoliday) {
                    nonHolidayText.setVisibility(View.GONE);
                    holidayText.setTextColor(activity.getColor(R.color.gray_base_text1_100));
                    holidaySwitch.setVisibility(View.VISIBLE);
                    nonHoliday = false;
                }
                for (int i = 0; i < entries.size(); i++) {
                    HolidayUnit unit = entries.get(i).getValue();

                    // A View can have only one parent, so each root is detached from its previous
                    // layout before being added again.
                    ViewGroup unitlayout = (ViewGroup)unit.root.getParent();
                    if(null != unitlayout)
                        unitlayout.removeView(unit.root);

                    listLayout.addView(entries.get(i).getValue().root);
                }
                // An IllegalStateException from addView is caught and ignored.
                try {
                    nodeView.addView(listLayout);
                } catch (IllegalStateException is) {

                }
            }
        });

        // Units that went through the holiday request do not raise unitCount, so this ends loading
        // only when the count already matches.
        if (infoList.size() == unitCount) {
            finishLoading();
        }
    }

    @Override
    public void onSynced(Response3 status) {
        if (!devices.containsKey(status.results.get(0).nodeId)) {
            devices.put(status.results.get(0).nodeId, status.results.get(0));

            DeviceNode node = status.results.get(0);
            ApiRequest basicInfo = new PropertyRequest();
            basicInfo.kind = RequestType.DKBasicInfo;

            basicInfo.listener = new ListResponseHandler(this, node);
            if (activity != null) {
                AppSession.connection.processGet(node, basicInfo);
            }
        }
        // After an empty list set pendingRefresh, the first sync with devices restores the main
        // layout.
        if (devices.size() > 0 && pendingRefresh) {
            MainActivity.mainHandler.post(new ShowListRunnable(this));
        }
    }

    @Override
    public void onFinished(Response3 status) {
        infoList = status.results;
        if (status.status == ResultCode.EXPIRE || status.status == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            if (infoList.size() == 0) {
                if (status.results.size() == 0) {
                    units.clear();
                    pendingRefresh = true;
                    MainActivity.mainHandler.post(new ShowEmptyRunnable(this));
                    finishLoading();
                }
            } else if (infoList.size() == unitCount) {
                refreshList();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        if (loading) {
            return;
        }

        activity.showLoadingBar(true);
        responseCount = 0;
        if (dirtyUnits.size() > 0) {
            dirtyUnits.clear();
        }
        for (HolidayUnit unit : units.values()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("en_hol", checked ? "1" : "0");

            ApiRequest updateRequest = new PropertyRequest();
            updateRequest.kind = RequestType.DKHolidaySetting;
            updateRequest.listener = new HolidayUpdateCallback(this, unit, checked);
            ApiRequestBody body = new ApiRequestBody();
            body.type = ApiRequestKind.DKHolidaySetting;
            body.map = params;
            updateRequest.info = body;

            if (activity != null) {
                AppSession.connection.processSet(unit.device, updateRequest);
            }
        }
    }

    @Override
    public void X() {
        if (activity != null) {
            activity.clearCachedState();
        }
        try {
            activity.unregisterReceiver(screenReceiver);
            screenReceiver = null;
            D = true;
            stopTimer();
            viewCreated = false;
            activity.showLoadingBar(false);
        } catch (Exception e) {

        }
    }

    @Override
    public void e0() {
        D = true;
        autoReload = false;
        stopTimer();
    }

    @Override
    public void j0() {
        D = true;
        // Registered on the first resume and kept while paused; X unregisters it.
        if (screenReceiver == null) {
            screenReceiver = SystemDialogReceiver.withMode(5);
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(screenReceiver, screenFilter);
        }

        // Units are cleared before reloading so the list is rebuilt from scratch.
        if (resumeReload) {
            units.clear();
            reload();
            resumeReload = false;
        }
    }

    /**
     * Drops both references so finishLoading can create a new timer; with no timer it only clears
     * reloadTask.
     */
    public void stopTimer() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
        reloadTask = null;
    }

    @Override
    public void V(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_holiday, menu);
        final ImageButton reload = (ImageButton) menu.findItem(R.id.reload).getActionView();
        reload.setImageResource(R.drawable.icon_reload);
        reload.setBackgroundColor(Color.argb(0, 0, 0, 0));
        reload.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch that leaves the button restores the normal icon.
                if (!AppUtils.isInsideOfView(event, view)) {
                    reload.setImageResource(R.drawable.icon_reload);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    reload.setImageResource(R.drawable.icon_reload_hld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    reload.setImageResource(R.drawable.icon_reload);
                }
                return false;
            }
        });
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showLoadingBar(true);
                // A click during a running load only shows the loading bar.
                if (!loading) {
                    stopTimer();
                    reload();
                }
            }
        });
    }

    @Override
    public View W(LayoutInflater inflater, ViewGroup container, Bundle state) {
        activity = (MainActivity) o();
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.holiday_layout, container, false);
        viewCreated = true;
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
        nodeView = (ScrollView) view.findViewById(R.id.node_view);
        noneScroll = (ScrollView) view.findViewById(R.id.unit_none_scroll);
        noneScroll.setVisibility(View.GONE);
        holidayText = (TextView) view.findViewById(R.id.holiday_text);
        holidaySwitch = (SwitchCompat) view.findViewById(R.id.holiday_button);
        nonHolidayText = (TextView) view.findViewById(R.id.non_holiday);
        nodeAdapter = new UnitNoneView(activity, this.inflater, container);

        // Units kept from an earlier view are redrawn at once with addUnit(null) before the reload
        // refreshes them.
        if (units.size() != 0) {
            addUnit(null);
        }

        activity.showLoadingBar(true);
        reload();
        activity.updateActionBar(G(R.string.holiday_title), 1);
        u0(true);
        return view;
    }

}
