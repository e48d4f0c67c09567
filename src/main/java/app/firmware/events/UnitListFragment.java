/*
 * Builds the unit list screen and switches power on all units at once. onCreateView picks
 * region-specific icons, wires press feedback and starts either a demo sync or a demo login.
 * refreshUnits renders the units: those that are enabled, unlocked, error-free and have an address
 * go into UnitGroupView groups keyed by address, and the rest are listed singly by name. After a
 * confirmation dialog, the All On and All Off buttons set power on every unit and group, recompute
 * icons in updateAllButtons and start waitForUnitUpdates on a background thread until no unit is
 * pending. allOnCurrentRes and allOffCurrentRes hold the resting icons and are shared by the touch
 * handlers, the click handler and updateAllButtons.
 */
package app.firmware.events;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ResultCode;
import app.devicesync.DeviceSyncManager;
import app.devicesync.UnitGroupView;
import app.devicesync.UnitView;
import app.dialog.ErrorDialogManager;
import app.dialog.UnitNoneView;
import app.thermostat.codec.SavedDevice;
import app.ui.settings.EditGroupsFragment;
import app.ui.settings.ControlScreen;
import app.util.AppUtils;
import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

//
//  [Class]
//    UnitListFragment
//
//  [Description]
//    This is the fragment listing the units and switching their power.
//
public class UnitListFragment extends Fragment implements View.OnClickListener {
    // Activity hosting this fragment.
    public MainActivity mainActivity;

    public final String tag = getClass().getName();

    /**
     * Drawable ids chosen per region in onCreateView; the Hold variants show while a button is
     * pressed, and the Select variants mark the state every unit already has.
     */
    public int iconOnRes;
    public int iconOnHoldRes;
    public int iconOnSelectRes;
    public int iconMixRes;
    public int iconMixHoldRes;
    public int iconOffRes;
    public int iconOffHoldRes;
    public int iconOffSelectRes;

    /**
     * Resting icon each all button returns to after a press. updateAllButtons and the confirm
     * handlers set them, and onClick ignores a tap when the icon is already the Select one; both
     * start at 0 until one of those runs.
     */
    public int allOnCurrentRes;
    public int allOffCurrentRes;

    // A list of units shown on this fragment.
    public ArrayList<UnitView> units = new ArrayList<UnitView>();
    /**
     * Rebuilt on each OK refresh from the units that do not qualify for a group, with no
     * duplicates, and laid out by name before the groups.
     */
    public ArrayList<UnitView> sortedUnits = new ArrayList<UnitView>();
    /**
     * TreeMap keeps groups in address order, which is the order their views are appended after the
     * ungrouped rows.
     */
    public TreeMap<String, UnitGroupView> unitGroups = new TreeMap<String, UnitGroupView>();
    /**
     * Cleared before every all on/off command; if it is non-empty once waiting ends, a
     * LogDumper is posted.
     */
    public ArrayList<UnitView> pendingUnits = new ArrayList<UnitView>();

    /**
     * Supplies the view that refreshUnits puts in the scroll view when there are no units.
     */
    public UnitNoneView placeholderBuilder;

    // This holds unit call manager.
    public DeviceSyncManager apiClient;

    /**
     * Kept from onCreateView so refreshUnits can build new UnitGroupView instances with it.
     */
    public LayoutInflater inflater;
    public ScrollView scrollView;
    /**
     * Vertical container built in code that holds every unit and group row; it is the single child
     * refreshUnits places in scrollView.
     */
    public LinearLayout unitsLayout;

    public ImageButton menuButton;

    // Views displayed on this fragment.
    public ImageView warningIcon;
    public ImageView allOnButton;
    public ImageView allOffButton;
    public TextView topText;
    public FrameLayout bannerFrame;
    public ImageView bannerIcon;
    public TextView bannerText;
    public FrameLayout unitNumFrame;
    public TextView refreshTimeText;

    // onCreateView method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Holds a activity instance
        mainActivity = (MainActivity) getActivity();

        this.inflater = inflater;

        // Any region other than "jp" gets the EU icon set.
        if (MainActivity.appState.region.toString().equals("jp")) {
            // Use images for Japan
            iconOnRes = R.drawable.icon_on_jp;
            iconOnHoldRes = R.drawable.icon_on_hld_jp;
            iconOnSelectRes = R.drawable.icon_on_slct_jp;
            iconMixRes = R.drawable.icon_mix_jp;
            iconMixHoldRes = R.drawable.icon_mix_hld_jp;
            iconOffRes = R.drawable.icon_off_jp;
            iconOffHoldRes = R.drawable.icon_off_hld_jp;
            iconOffSelectRes = R.drawable.icon_off_slct_jp;
        } else {
            // Use images for EU
            iconOnRes = R.drawable.icon_on_eu;
            iconOnHoldRes = R.drawable.icon_on_hld_eu;
            iconOnSelectRes = R.drawable.icon_on_slct_eu;
            iconMixRes = R.drawable.icon_mix_eu;
            iconMixHoldRes = R.drawable.icon_mix_hld_eu;
            iconOffRes = R.drawable.icon_off_eu;
            iconOffHoldRes = R.drawable.icon_off_hld_eu;
            iconOffSelectRes = R.drawable.icon_off_slct_eu;
        }

        // Prepare main view
        View v = this.inflater.inflate(R.layout.unit_list_main, container, false);

        placeholderBuilder = new UnitNoneView(mainActivity, inflater, container);

        bannerFrame = (FrameLayout) v.findViewById(R.id.banner);
        bannerIcon = (ImageView) v.findViewById(R.id.banner_icon);
        bannerText = (TextView) v.findViewById(R.id.banner_text);

        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        unitsLayout = new LinearLayout(v.getContext());
        unitsLayout.setOrientation(LinearLayout.VERTICAL);

        topText = (TextView) v.findViewById(R.id.topText);
        unitNumFrame = (FrameLayout) v.findViewById(R.id.unitNum);

        refreshTimeText = (TextView) v.findViewById(R.id.refresh_time);

        // Stays hidden until updateAllButtons finds a blocked unit.
        warningIcon = (ImageView) v.findViewById(R.id.warning);
        warningIcon.setImageResource(R.drawable.icon_warning);
        warningIcon.setVisibility(View.INVISIBLE);

        allOnButton = (ImageView) v.findViewById(R.id.all_on);
        allOnButton.setImageResource(iconOnRes);
        allOnButton.setOnClickListener(this);
        // Gives press feedback only and always returns false, so the click listener still receives
        // the tap. Sliding outside the button restores the resting icon. On down it shows mix-hold
        // when the resting state is mixed and on-hold otherwise.
        allOnButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AppUtils.isInsideOfView(event, v)) {
                    allOnButton.setImageResource(allOnCurrentRes);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (allOnCurrentRes == iconMixRes) {
                        allOnButton.setImageResource(iconMixHoldRes);
                    } else {
                        allOnButton.setImageResource(iconOnHoldRes);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The resting icon is restored 50 ms after release by a separate thread that
                    // posts to the main handler, so the hold image stays visible briefly; if the
                    // sleep is interrupted, nothing is restored.
                    Thread uiUpdateThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(50);
                                MainActivity.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        allOnButton.setImageResource(allOnCurrentRes);
                                    }
                                });
                            }
                            catch (InterruptedException e) {
                            }
                        }
                    };
                    uiUpdateThread.start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Cancel restores the resting icon at once, with no delay.
                    allOnButton.setImageResource(allOnCurrentRes);
                } else {
                    return false;
                }
                return false;
            }
        });

        allOffButton = (ImageView) v.findViewById(R.id.all_off);
        allOffButton.setImageResource(iconOffSelectRes);
        allOffButton.setOnClickListener(this);
        // Same press feedback as All On, except that down always shows off-hold because Off has no
        // mixed variant.
        allOffButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AppUtils.isInsideOfView(event, v)) {
                    allOffButton.setImageResource(allOffCurrentRes);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    allOffButton.setImageResource(iconOffHoldRes);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Thread uiUpdateThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(50);
                                MainActivity.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        allOffButton.setImageResource(allOffCurrentRes);
                                    }
                                });
                            }
                            catch (InterruptedException e) {
                            }
                        }
                    };
                    uiUpdateThread.start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    allOffButton.setImageResource(allOffCurrentRes);
                } else {
                    return false;
                }
                return false;
            }
        });

        // Get an API client instance
        apiClient = mainActivity.menuController;

        // If demo mode is enabled, demo account needs to be signed in first
        if (MainActivity.appState.demoState.demoEnabled) {
            try {
                AppSession.client.start();

                if (MainActivity.appState.getCurrent().hasRecord()) {
                    // Fetch demo unit for first time
                    mainActivity.showLoadingBar(true);
                    apiClient.startSync(new SavedDevice());
                } else {
                    AppUtils.login(mainActivity, "DEMO", "<demo-password>", "", "us", new FwEventHandler(this));
                }
            } catch (NullPointerException e) {
                // A NullPointerException anywhere in the demo start is caught, and the view is
                // still built and returned.
                e.toString();
            }
        }

        // Units already filled in before the view was created are rendered at once as an OK
        // result; otherwise the list stays empty until refreshUnits is called.
        if (units.size() != 0) {
            refreshUnits(ResultCode.OK);
        }

        // Set an action bar title
        ((MainActivity) getActivity()).updateActionBar(getString(R.string.units_title_demo), 1);

        // Allow this fragment to use option menus
        setHasOptionsMenu(true);

        // Update refresh time
        AppUtils.updateRefreshTime(refreshTimeText);

        return v;
    }

    // onDestroyView method
    @Override
    public void onDestroyView() {
        // Views and both the unit list and the group map are dropped, so the next onCreateView
        // starts empty. Polling is stopped and the loading bar hidden.
        super.onDestroyView();

        // Clear view and local data
        clearViews();
        units.clear();
        unitGroups.clear();

        AppSession.client.stopPolling();

        mainActivity.showLoadingBar(false);
    }

    // onPause method
    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the fragment is paused.
        AppSession.client.stopPolling();
    }

    // This implements the actions when unit buttons on this fragment are pressed.
    @Override
    public void onClick(View v) {

        // The action is started when "All On" button is pressed.
        if (v == allOnButton) {
            // A tap is ignored when the resting icon is already On-select, meaning every unit is
            // on, or when the app is not unlocked; otherwise a Yes/No dialog asks for confirmation
            // and No changes nothing.
            if (allOnCurrentRes != iconOnSelectRes) {
                if (MainActivity.appState.isUnlocked()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                    dialog.setMessage(R.string.unit_control_start_all_units_dialog_msg);
                    dialog.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Icons change before any unit replies. Each unit's shown state,
                            // command and cached power are set to "1", the groups follow, and
                            // updateAllButtons then recomputes both icons from the cached power
                            // values.
                            allOnCurrentRes = iconOnSelectRes;
                            allOnButton.setImageResource(allOnCurrentRes);
                            allOffButton.setImageResource(iconOffRes);
                            pendingUnits.clear();
                            // Each device is turned on.
                            for (UnitView unit : units) {
                                unit.setPowerState("1");
                                unit.sendPowerCommand("1");

                                // updateAllButtons reads power, so it must be set before that call
                                // or the icons would still reflect the old state.
                                unit.power = "1";
                            }
                            for (UnitGroupView grp: unitGroups.values()) {
                                grp.applyPowerState("1");
                            }
                            updateAllButtons();

                            // The wait polls every 100 ms, so it runs on its own thread instead of
                            // blocking the dialog callback on the main thread.
                            Thread unitWaitThread = new Thread() {
                                @Override
                                public void run() {
                                    waitForUnitUpdates(UnitListFragment.this);
                                }
                            };
                            unitWaitThread.start();
                        }
                    });
                    dialog.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }
            }
        }

        // Handle all off button
        if (v == allOffButton) {
            // Works like All On but with "0": the tap is ignored when the resting Off icon is
            // already Off-select or the app is not unlocked.
            if (allOffCurrentRes != iconOffSelectRes) {
                if (MainActivity.appState.isUnlocked()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                    dialog.setMessage(R.string.unit_control_stop_all_units_dialog_msg);
                    dialog.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            allOffCurrentRes = iconOffSelectRes;
                            allOnButton.setImageResource(iconOnRes);
                            allOffButton.setImageResource(iconOffSelectRes);
                            pendingUnits.clear();
                            // Each device is turned off.
                            for (UnitView unit : units) {
                                unit.setPowerState("0");
                                unit.sendPowerCommand("0");
                                unit.power = "0";
                            }
                            for (UnitGroupView grp: unitGroups.values()) {
                                grp.applyPowerState("0");
                            }
                            updateAllButtons();

                            Thread unitWaitThread = new Thread() {
                                @Override
                                public void run() {
                                    waitForUnitUpdates(UnitListFragment.this);
                                }
                            };
                            unitWaitThread.start();
                        }
                    });
                    dialog.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    // This method updates a list of units displayed to the latest state.
    public void refreshUnits(ResultCode result) {
        // Sort unit list by name
        Collections.sort(units, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                UnitView p1 = (UnitView) o1;
                UnitView p2 = (UnitView) o2;
                return p1.name.compareTo(p2.name);
            }
        });

        // Count label: three units give "(3)". The label and the button icons are updated even
        // when result is a failure.
        topText.setText(TextHelper.newBuilder("(").append(units.size()).append(")").toString());

        // Switch a control state of all on/off buttons.
        updateAllButtons();

        // On any failure, the demo login error is shown, the demo account is logged out, and
        // selection is cleared before returning, leaving the list as it was.
        if (result != ResultCode.OK) {
            showDemoLoginError();

            AppUtils.logout(mainActivity, null);

            MainActivity.appState.clearSelectedState();
            return;
        }

        if (units.size() != 0) {
            unitNumFrame.setVisibility(View.VISIBLE);

            // Update unit list
            for (int i=0; i < units.size(); i++) {
                // If the View was put to another parent, remove it from it.
                units.get(i).removeFromParent();
                unitsLayout.addView(units.get(i).root);
            }

            // A unit is grouped only if it is enabled, neither locked nor in error, and has a
            // non-empty address. A unit in error therefore goes to sortedUnits even when its
            // address matches a group.
            sortedUnits.clear();
            for (UnitView unit: units) {
                boolean isGrouped = unit.isEnabled() && !unit.lockState && !unit.errorState &&
                        !unit.getAddress().equals("");
                if (isGrouped) {
                    // An existing group swaps in this UnitView for the one with the same nodeId,
                    // or adds it if that nodeId is new. A new address gets a new group.
                    if (unitGroups.containsKey(unit.getAddress())) {
                        if (unitGroups.get(unit.getAddress()).containsUnit(unit.unitData.nodeId)) {
                            unitGroups.get(unit.getAddress()).replaceUnit(unit);
                        } else {
                            unitGroups.get(unit.getAddress()).units.add(unit);
                        }
                    } else {
                        UnitGroupView grp = new UnitGroupView(unit.getAddress(), inflater, mainActivity);
                        grp.units.add(unit);
                        unitGroups.put(unit.getAddress(), grp);
                    }
                } else {
                    // The contains check keeps one UnitView from being listed twice.
                    if (!sortedUnits.contains(unit)) {
                        sortedUnits.add(unit);
                    }
                }
            }

            Collections.sort(sortedUnits, new UnitNameComparator(this));
            for (UnitView unit: sortedUnits) {
                unit.removeFromParent();
                unitsLayout.addView(unit.root);
            }

            // Remove stale unit from unit group
            for (UnitGroupView grp: unitGroups.values()) {
                grp.removeStaleUnit();
            }

            // Remove empty unit group from rendering
            Iterator<UnitGroupView> planIterator = unitGroups.values().iterator();
            while (planIterator.hasNext()) {
                if (planIterator.next().units.size() == 0) {
                    planIterator.remove();
                }
            }

            // Update unit list
            for (UnitGroupView grp: unitGroups.values()) {

                // A group view can still be attached from an earlier refresh, and addView throws
                // if the child already has a parent, so it is detached first.
                ViewGroup vg = (ViewGroup)(grp.groupView.getParent());
                if (vg != null) {
                    vg.removeView(grp.groupView);
                }

                grp.rebuildList();
                unitsLayout.addView(grp.groupView);
            }

            // Select banner to display
            boolean isHolidayFound = false;
            for (UnitView unit : units) {
                if (unit.holiday) {
                    isHolidayFound = true;
                    break;
                }
                bannerFrame.setVisibility(View.GONE);
            }

            if (isHolidayFound) {
                bannerFrame.setVisibility(View.VISIBLE);
                bannerIcon.setImageResource(R.drawable.icon_holiday_2);
                bannerText.setText(R.string.banner_holiday);
            } else {
                boolean isDemandRun = false;
                for (UnitView unit : units) {
                    if (unit.demandRun) {
                        isDemandRun = true;
                        break;
                    }
                    bannerFrame.setVisibility(View.GONE);
                }

                if (isDemandRun) {
                    bannerFrame.setVisibility(View.VISIBLE);
                    bannerIcon.setImageResource(R.drawable.icon_demand_2);
                    bannerText.setText(R.string.banner_saving_power);
                }
            }

            // A ScrollView takes only one child, so whatever an earlier refresh left in it is
            // removed first.
            scrollView.removeAllViews();
            scrollView.addView(unitsLayout);
        } else {
            // With no units, the banner and count are hidden and the scroll view gets the
            // placeholder instead of unitsLayout; clearViews empties the scroll view so that it
            // can accept the new child.
            bannerFrame.setVisibility(View.GONE);
            unitNumFrame.setVisibility(View.GONE);

            clearViews();

            scrollView.addView(placeholderBuilder.refreshView());
        }
    }

    // Waits while any unit is pending, then posts a task if pending units are left.
    public static void waitForUnitUpdates(UnitListFragment fragment) {
        // Each pass walks a copy taken by toArray rather than the live list. needMoreRefresh ends
        // false only when no unit is pending. An empty list leaves it true, so the size check
        // breaks out instead. There is a 100 ms sleep after every pass, including the last one.
        boolean needMoreRefresh = true;
        while (needMoreRefresh) {
            for (UnitView unit : fragment.units.toArray(new UnitView[0])) {
                if (unit != null && unit.pending) {
                    needMoreRefresh = true;
                    break;
                }
                needMoreRefresh = false;
            }

            if (fragment.units.size() <= 0) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        if (fragment.pendingUnits.size() > 0) {
            MainActivity.mainHandler.post(new LogDumper(fragment));
        }
    }

    // This method clears all views created for units from root view group.
    public void clearViews() {
        // unitsLayout loses its rows and scrollView loses unitsLayout or the placeholder, so
        // refreshUnits can add a new single child.
        unitsLayout.removeAllViews();
        scrollView.removeAllViews();
    }

    /**
     * True when not unlocked and the current saved account logs in automatically, the same test
     * as the remote-control list.
     */
    public boolean shouldAutoLogin() {
        // Gives false when there is no current saved account.
        SavedDevice current = MainActivity.appState.getCurrent();
        return !MainActivity.appState.isUnlocked() && current != null && current.autoLogin;
    }

    public final void showDemoLoginError() {
        // Skipped when the fragment is not attached, because getString needs an attached fragment.
        // The dialog cannot be cancelled; OK leaves demo mode and returns to the remote-control
        // fragment.
        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(R.string.common_error);
            builder.setMessage(getString(R.string.demo_login_failed_msg));
            builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Back to main screen
                    mainActivity.setDemoMode(false);
                    mainActivity.showFragment(MainActivity.remoteControlFragment);
                }
            });
            builder.setCancelable(false);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // This defines action bar menu useful for navigation.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_units, menu);

        // Reload and More are action views, so their press icons are swapped by hand here. Their
        // touch listeners return false so that the click listeners still run.
        final ImageButton reloadButton = (ImageButton) menu.findItem(R.id.reload).getActionView();
        reloadButton.setImageResource(R.drawable.icon_reload);
        reloadButton.setBackgroundColor(Color.argb(0,0,0,0));
        reloadButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    reloadButton.setImageResource(R.drawable.icon_reload_hld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    reloadButton.setImageResource(R.drawable.icon_reload);
                } else {
                    return false;
                }
                return false;
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading bar is shown before the busy check, so a tap while the client is
                // busy shows the bar without starting another sync.
                mainActivity.showLoadingBar(true);
                if (AppSession.client.isBusy()) {
                    // Do nothing
                    return;
                }

                // This sync uses the current saved account, unlike the demo start in onCreateView,
                // which passes a new SavedDevice.
                SavedDevice acc = MainActivity.appState.getCurrent();
                apiClient.startSync(acc);
            }
        });

        menuButton = (ImageButton) menu.findItem(R.id.menu_group).getActionView();
        menuButton.setImageResource(R.drawable.icon_more);
        menuButton.setBackgroundColor(Color.argb(0,0,0,0));
        menuButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    menuButton.setImageResource(R.drawable.icon_more_hld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    menuButton.setImageResource(R.drawable.icon_more);
                } else {
                    return false;
                }
                return false;
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens the control screen or the group editor through replaceFragment
                // with true. Any other item opens nothing but still returns true as handled.
                PopupMenu mPopupMenu = new PopupMenu(getActivity(), menuButton);
                mPopupMenu.getMenuInflater().inflate(R.menu.menu_units_remote_popup, mPopupMenu.getMenu());

                mPopupMenu.show();

                mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Fragment fragment;

                        switch (item.getItemId()) {
                            case R.id.action_settings1:
                                fragment = new ControlScreen();
                                break;
                            case R.id.action_settings2:
                                fragment = new EditGroupsFragment();
                                break;
                            default:
                                fragment = null;
                        }

                        if (fragment != null) {
                            mainActivity.replaceFragment(fragment, true);
                        }

                        return true;
                    }
                });
            }
        });
    }

    /**
     * Refreshes the group icons, then derives both all-button icons from the cached power of every
     * unit. A blocked unit hides both buttons and shows the warning instead, and the method
     * returns before any icon change.
     */
    public void updateAllButtons() {
        for (UnitGroupView grp: unitGroups.values()) {
            grp.updateIcons();
        }

        // Check whether any unit is blocked.
        boolean isBlocked = false;
        for (app.devicesync.UnitView unitView : units) {
            if (unitView.blocked) {
                isBlocked = true;
                break;
            }
        }

        // Check unit block state to determine whether to display warning icon.
        if (isBlocked) {
            // Enable warning icon display.
            warningIcon.setVisibility(View.VISIBLE);

            // Hide all on/off buttons.
            allOnButton.setVisibility(View.INVISIBLE);
            allOffButton.setVisibility(View.INVISIBLE);

            return;
        }

        // No unit is blocked, so hide warning icon.
        warningIcon.setVisibility(View.INVISIBLE);

        // Enable all on/off button display.
        allOnButton.setVisibility(View.VISIBLE);
        allOffButton.setVisibility(View.VISIBLE);

        // True when no unit is turned off.
        boolean on = false;
        // Stays false for an empty list. For example, powers "1","1" set it true and "1","0" leave
        // it false.
        for (UnitView unit : units) {
            if (unit.power.equals("0")) {
                on = false;
                break;
            }
            on = true;
        }

        // True once any unit has power "1". With on this gives three cases: all on gives On-select
        // with plain Off; some on gives Mix with plain Off; none on, or no units, gives plain On
        // with Off-select. For example, "1","0" gives Mix.
        boolean off = false;
        for (UnitView unit : units) {
            if (unit.power.equals("1")) {
                // if at least one unit is turned on, the state is not turned off.
                off = true;
                break;
            }
        }

        // Change the On button image.
        if (on) {
            allOnButton.setImageResource(iconOnSelectRes);
            allOffButton.setImageResource(iconOffRes);
            allOnCurrentRes = iconOnSelectRes;
            allOffCurrentRes = iconOffRes;
        } else {
            if (off) {
                allOnButton.setImageResource(iconMixRes);
                allOffButton.setImageResource(iconOffRes);
                allOnCurrentRes = iconMixRes;
                allOffCurrentRes = iconOffRes;
            } else {
                allOnButton.setImageResource(iconOnRes);
                allOffButton.setImageResource(iconOffSelectRes);
                allOnCurrentRes = iconOnRes;
                allOffCurrentRes = iconOffSelectRes;
            }
        }
    }

    /**
     * The login tasks set this as the ErrorDialogManager callback. On dismiss it posts to the main
     * handler to leave demo mode and show the remote-control fragment, and does nothing while
     * mainActivity is still null.
     */
    public ErrorDialogManager.DismissListener demoListener = new ErrorDialogManager.DismissListener() {
        @Override
        public void onDismiss() {
            if (mainActivity != null) {
                MainActivity.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.setDemoMode(false);
                        mainActivity.showFragment(MainActivity.remoteControlFragment);
                    }
                });
            }
        }
    };
}
