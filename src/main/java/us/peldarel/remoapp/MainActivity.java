/*
 * Drives a screen made of a drawer of LinearLayout menu items beside a content frame whose
 * fragment changes as items are touched. onCreate picks a UI locale from the shared AppSession
 * region, wires the action bar, drawer and dialogs, and fills the frame. onTouch routes each item
 * to handleMenuTouch or handleLinkTouch, which track a press in touchHeld and act on ACTION_UP
 * through the fragment helpers. setDemoMode, showLoggedInUi and resetToLoggedOutState switch the
 * menu between demo, logged-in and logged-out layouts, each calling resetState. Fragments, the
 * session and the main Handler are static, so every instance shares them.
 */
package us.peldarel.remoapp;

import a.b.a.ActionBarDrawerToggle;
import a.b.a.WindowDecorActionBar;
import a.i.a.BackStackRecord;
import a.i.a.FragmentManager;
import a.i.a.FragmentManagerImpl;
import a.i.a.FragmentTransaction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.consumption.view.ConsumptionFragment;
import app.demand.PowerSavingFragment;
import app.devicesync.DeviceSyncManager;
import app.devicesync.UnitListFragment;
import app.dialog.ErrorDialogManager;
import app.dialog.ProgressDialogHolder;
import app.holiday.HolidayFragment;
import app.menu.actions.HeaderTouchListener;
import app.menu.actions.LogoutCallback;
import app.menu.actions.NavigationClickListener;
import app.menu.actions.NavigationTouchListener;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.ErrorCode;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.Response2;
import app.schedule.timer.ScheduleTimerFragment;
import app.thermostat.codec.DeviceNode;
import app.ui.settings.LoginFragment;
import app.ui.settings.ManualFragment;
import app.ui.settings.SettingsFragment;
import app.ui.settings.TermsOfUseFragment;
import app.wifi.setup.AddAdapterFragment;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Pointer id of the touch that began the current gesture, or -1 between gestures;
     * dispatchTouchEvent sets it on ACTION_DOWN and clears it when that same pointer lifts.
     */
    public int activePointerId = -1;
    /**
     * Shared by handleMenuTouch and handleLinkTouch: set on ACTION_DOWN, cleared when the finger
     * leaves the item or the gesture is cancelled, and an ACTION_UP acts only while it is still
     * true. Neither handler clears it on ACTION_UP; the next ACTION_DOWN sets it again.
     */
    public boolean touchHeld = false;
    public final String tag = getClass().getName();
    /**
     * Bound to the main looper, so a Runnable posted here, as resetToLoggedOutState does, runs on
     * the UI thread whatever thread posts it; being static, all instances share it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public FragmentManager fragmentManager;
    /**
     * Assigned in onCreate only while null, so after the first instance every later MainActivity
     * reuses the same session object.
     */
    public static AppSession appState;
    public FragmentTransaction fragmentTransaction;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public ScrollView leftDrawer;
    public TextView actionBarTitle;
    public ImageButton navigationButton;
    public ProgressBar progressBar;
    /**
     * These field-time fragments are replaced by new instances in every onCreate; a reference kept
     * across an activity restart points to the older instance.
     */
    public static UnitListFragment remoteControlFragment = new UnitListFragment();
    public static app.firmware.events.UnitListFragment demoRemoteFragment = new app.firmware.events.UnitListFragment();
    public LinearLayout remoteControlLayout;
    public static ScheduleTimerFragment scheduleTimerFragment = new ScheduleTimerFragment();
    public static ConsumptionFragment consumptionFragment = new ConsumptionFragment();
    public static PowerSavingFragment powerSavingFragment = new PowerSavingFragment();
    public static HolidayFragment holidayFragment = new HolidayFragment();
    public LinearLayout consumptionLayout, scheduleTimerLayout,
            powerSavingLayout, holidayLayout,
            logInLayout, startDemoLayout, setUpUnitLayout,
            helpLayout, settingLayout, statusLayout, faqLayout;
    /**
     * showProgress picks one of these two by demo mode, and showLoadingBar keeps the toolbar
     * progressBar hidden while either one is showing.
     */
    public ProgressDialog communicatingDialog, demoLoginDialog;
    /**
     * True from onCreate or onResume until onPause; static, so it reflects whichever instance
     * changed it last.
     */
    public static boolean isResumed = false;
    /**
     * This field-time instance is built with the field-time fragments; onCreate rebuilds it after
     * creating new fragments so it holds the ones actually placed in the frame.
     */
    public DeviceSyncManager menuController = new DeviceSyncManager(this,
            remoteControlFragment, demoRemoteFragment);
    public TextView operationHeader, loginIdText, logInText, startDemoText;
    public ImageView logInIcon;
    public LinearLayout idHeader;
    /**
     * Values for updateActionBar's theMode: 1 shows the menu icon and unlocks the drawer, 3 shows
     * a cancel icon; modes 0 and 2 are used there as plain numbers.
     */
    public static final int HEADER_MENU = 1, HEADER_CANCEL = 3;
    /**
     * Last mode passed to updateActionBar; this class only writes it.
     */
    public int headerMode = HEADER_MENU;
    /**
     * Set only by updateActionBar for mode 0 and cleared by any other mode or by onCreate; while
     * true, onKeyDown ignores the back key.
     */
    public boolean backDisabled = false;
    public View demoTopMargin;
    /**
     * Read by onKeyDown beside backDisabled; nothing in this class sets it to true, so it blocks
     * the back key only when changed from outside.
     */
    public boolean exitBlocked = false;
    /**
     * After passing the change to drawerToggle, this instance is replaced. The new onCreate
     * re-runs the locale choice, calls setTermsAccepted(false) and setDemoMode(false) on the
     * shared session, rebuilds the static fragments and fills the content frame afresh.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.a.d();
        drawerToggle.f();
        // Every configuration change starts a new MainActivity, which runs onCreate again,
        // including the locale and fragment setup, in place of this one.
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }

    /**
     * Order matters here: the session is needed for the locale, the locale is applied before
     * setContentView so the inflated layout resolves strings in it, and setContentView must run
     * before any findViewById. The drawer, action bar and menu items are wired next, and the
     * content frame is filled last, once fragmentManager is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Double-checked creation: the lock on AppSession.class stops two threads from each
        // building an AppSession, and appState then caches the shared instance so later onCreate
        // calls skip the lock.
        if (appState == null) {
            AppSession session;
            synchronized (AppSession.class) {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(this);
                }
                session = AppSession.instance;
            }
            appState = session;
        }
        Locale locale = Locale.getDefault();
        getClass().getName();
        locale.toString();
        Locale localization;
        // Region ordinal 1 gives plain English, any ordinal other than 1 or 3 gives en-US, and 3
        // matches the device default locale's toString() against the codes below. The test is a
        // case-sensitive substring search over the whole string, and the first code found in list
        // order wins: a default of pt_BR misses bg through pl and then matches pt, giving
        // Locale("pt"), while ja_JP matches none and falls to English.
        int region = appState.region.ordinal();
        if (region != 1) {
            if (region != 3) {
                localization = new Locale("en", "us");
            } else if (locale.toString().indexOf("bg") != -1) {
                localization = new Locale("bg");
            } else if (locale.toString().indexOf("cs") != -1) {
                localization = new Locale("cs");
            } else if (locale.toString().indexOf("da") != -1) {
                localization = new Locale("da");
            } else if (locale.toString().indexOf("de") != -1) {
                localization = new Locale("de");
            } else if (locale.toString().indexOf("el") != -1) {
                localization = new Locale("el");
            } else if (locale.toString().indexOf("es") != -1) {
                localization = new Locale("es");
            } else if (locale.toString().indexOf("fi") != -1) {
                localization = new Locale("fi");
            } else if (locale.toString().indexOf("fr") != -1) {
                localization = new Locale("fr");
            } else if (locale.toString().indexOf("hr") != -1) {
                localization = new Locale("hr");
            } else if (locale.toString().indexOf("hu") != -1) {
                localization = new Locale("hu");
            } else if (locale.toString().indexOf("it") != -1) {
                localization = new Locale("it");
            } else if (locale.toString().indexOf("nb") != -1) {
                localization = new Locale("nb");
            } else if (locale.toString().indexOf("nl") != -1) {
                localization = new Locale("nl");
            } else if (locale.toString().indexOf("pl") != -1) {
                localization = new Locale("pl");
            } else if (locale.toString().indexOf("pt") != -1) {
                localization = new Locale("pt");
            } else if (locale.toString().indexOf("ro") != -1) {
                localization = new Locale("ro");
            } else if (locale.toString().indexOf("ru") != -1) {
                localization = new Locale("ru");
            } else if (locale.toString().indexOf("sk") != -1) {
                localization = new Locale("sk");
            } else if (locale.toString().indexOf("sl") != -1) {
                localization = new Locale("sl");
            } else if (locale.toString().indexOf("sv") != -1) {
                localization = new Locale("sv");
            } else if (locale.toString().indexOf("tr") != -1) {
                localization = new Locale("tr");
            } else if (locale.toString().indexOf("zh") != -1) {
                localization = new Locale("zh");
            } else {
                localization = new Locale("en");
            }
        } else {
            localization = new Locale("en");
        }

        // Only the locale is set on this new Configuration before it is handed to
        // updateConfiguration.
        Configuration c = new Configuration();
        c.locale = localization;
        getResources().updateConfiguration(c, null);

        setContentView(us.peldarel.comfortcontrols.R.layout.activity_main);
        // Both session flags are reset on every creation, including the restart started from
        // onConfigurationChanged.
        appState.setTermsAccepted(false);
        appState.setDemoMode(false);
        // Fresh fragments replace those from field initialization or from an earlier instance;
        // menuController is then rebuilt because the one made at field time holds the older remote
        // fragments.
        remoteControlFragment = new UnitListFragment();
        demoRemoteFragment = new app.firmware.events.UnitListFragment();
        scheduleTimerFragment = new ScheduleTimerFragment();
        consumptionFragment = new ConsumptionFragment();
        powerSavingFragment = new PowerSavingFragment();
        holidayFragment = new HolidayFragment();
        menuController = new DeviceSyncManager(this,
                remoteControlFragment, demoRemoteFragment);
        remoteControlFragment.clearUnits();
        // create the shared dialog helpers
        synchronized (ErrorDialogManager.class) {
            if (ErrorDialogManager.instance == null) {
                ErrorDialogManager.instance = new ErrorDialogManager(this);
            }
        }
        synchronized (ProgressDialogHolder.class) {
            if (ProgressDialogHolder.instance == null) {
                ProgressDialogHolder.instance = new ProgressDialogHolder(this);
            }
        }
        drawerLayout = findViewById(us.peldarel.comfortcontrols.R.id.drawer_layout);
        leftDrawer = findViewById(us.peldarel.comfortcontrols.R.id.left_drawer);
        // The anonymous toggle overrides four callbacks by their short names; the two View
        // callbacks b and d set navigationButton's activated state to true and false.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                us.peldarel.comfortcontrols.R.string.drawer_open,
                us.peldarel.comfortcontrols.R.string.drawer_close) {
            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void b(View drawerView) {
                navigationButton.setActivated(true);
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void d(View view) {
                navigationButton.setActivated(false);
            }

            /** Called when the drawer state changes */
            @Override
            public void a(int newState) {
            }

            /** Called when the drawer slide state changes */
            @Override
            public void c(View drawerView, float slideOffset) {
                // reset the background color of drawer items
                MainActivity.this.highlightSelectedMenu();
                // Each call to c first re-colors the menu through highlightSelectedMenu, then
                // passes e the slide offset clamped to 0..1 when d is true and 0 otherwise; an
                // offset of 1.2 becomes 1.0 and -0.1 becomes 0.0.
                if (d)
                    e(Math.min(1.0f, Math.max(0.0f, slideOffset)));
                else
                    e(0.0f);
            }

        };
        // Add the drawer toggle to the drawer listeners
        if (drawerLayout.u == null) {
            drawerLayout.u = new ArrayList<>();
        }
        drawerLayout.u.add(drawerToggle);
        drawerLayout.setScrimColor(getColor(us.peldarel.comfortcontrols.R.color.
                gray_darken1_surface1_a1));
        // isResumed is set here as well as in onResume, and backDisabled starts false so the back
        // key works until updateActionBar mode 0 turns it off.
        isResumed = true;
        backDisabled = false;
        // hide the home-as-up indicator
        ((WindowDecorActionBar) q()).e(0, 4);
        // removes default action bar title
        ((WindowDecorActionBar) q()).e(0, 8);
        // hide the home icon
        ((WindowDecorActionBar) q()).e(0, 2);
        // disables shadow underneath action bar
        View containerView = ((WindowDecorActionBar) q()).d;
        containerView.setElevation(0.0F);
        // The app name stays the title until updateActionBar supplies another one.
        String packageName = getString(us.peldarel.comfortcontrols.R.string.app_name);

        // Inflate a toolbar view to be used as the custom view for the action bar
        View toolbarView = LayoutInflater.from(this).inflate(us.peldarel.comfortcontrols.R.layout.
                custom_action_bar, null);
        toolbarView.setOnTouchListener(new HeaderTouchListener(this, toolbarView));
        actionBarTitle = toolbarView.findViewById(us.peldarel.comfortcontrols.R.id.action_bar_title);
        actionBarTitle.setText(packageName);
        progressBar = toolbarView.findViewById(us.peldarel.comfortcontrols.R.id.progressBar);

        //handles click and touch feedback of the navigation (usually hamburger/back) icon
        // on action bar
        navigationButton = toolbarView.findViewById(us.peldarel.comfortcontrols.R.id.
                navigationButton);
        navigationButton.setOnClickListener(new NavigationClickListener(this));
        navigationButton.setOnTouchListener(new NavigationTouchListener(this));
        // Starts not activated; the drawer callbacks b and d flip it as the drawer settles.
        navigationButton.setActivated(false);
        ((WindowDecorActionBar) q()).e.p(toolbarView);
        // show the custom view
        ((WindowDecorActionBar) q()).e(16, 16);
        ColorDrawable actionBarColor = new ColorDrawable(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten3_surface1_100));
        ((WindowDecorActionBar) q()).d.setPrimaryBackground(actionBarColor);
        //end action bar code

        operationHeader = findViewById(us.peldarel.comfortcontrols.R.id.operation_header);
        idHeader = findViewById(us.peldarel.comfortcontrols.R.id.id_header);
        idHeader.setVisibility(View.GONE);
        loginIdText = findViewById(us.peldarel.comfortcontrols.R.id.loginId);
        logInText = findViewById(us.peldarel.comfortcontrols.R.id.logIn);
        logInIcon = findViewById(us.peldarel.comfortcontrols.R.id.logIn_icon);
        startDemoText = findViewById(us.peldarel.comfortcontrols.R.id.startDemo);
        remoteControlLayout = findViewById(us.peldarel.comfortcontrols.R.id.remoteControl_layout);
        // Every drawer item gets this activity as its touch listener, so onTouch tells them apart
        // by view id.
        remoteControlLayout.setOnTouchListener(this);
        // flavor comes from ErrorCode.region, not from the appState.region used for the locale.
        // Each item below is hidden when flavor is outside its list: flavor 3 keeps every item
        // except help, and flavor 2 hides all but login and start demo, which have no check.
        int flavor = ErrorCode.region.ordinal();
        consumptionLayout = findViewById(us.peldarel.comfortcontrols.R.id.consumption_layout);
        consumptionLayout.setOnTouchListener(this);
        if (flavor != 1 && flavor != 3 && flavor != 4)
            consumptionLayout.setVisibility(View.GONE);
        scheduleTimerLayout = findViewById(us.peldarel.comfortcontrols.R.id.scheduleTimer_layout);
        scheduleTimerLayout.setOnTouchListener(this);
        if (flavor != 1 && flavor != 3 && flavor != 4 && flavor != 5)
            scheduleTimerLayout.setVisibility(View.GONE);
        powerSavingLayout = findViewById(us.peldarel.comfortcontrols.R.id.power_saving_layout);
        powerSavingLayout.setOnTouchListener(this);
        if (flavor != 3 && flavor != 4)
            powerSavingLayout.setVisibility(View.GONE);
        holidayLayout = findViewById(us.peldarel.comfortcontrols.R.id.holiday_layout);
        holidayLayout.setOnTouchListener(this);
        if (flavor != 3 && flavor != 4 && flavor != 5)
            holidayLayout.setVisibility(View.GONE);
        logInLayout = findViewById(us.peldarel.comfortcontrols.R.id.logIn_layout);
        logInLayout.setOnTouchListener(this);
        startDemoLayout = findViewById(us.peldarel.comfortcontrols.R.id.startDemo_layout);
        startDemoLayout.setOnTouchListener(this);
        setUpUnitLayout = findViewById(us.peldarel.comfortcontrols.R.id.setUp_unit_layout);
        setUpUnitLayout.setOnTouchListener(this);
        if (flavor != 3 && flavor != 4 && flavor != 5)
            setUpUnitLayout.setVisibility(View.GONE);
        helpLayout = findViewById(us.peldarel.comfortcontrols.R.id.help_layout);
        helpLayout.setOnTouchListener(this);
        if (flavor != 1 && flavor != 4 && flavor != 5)
            helpLayout.setVisibility(View.GONE);
        settingLayout = findViewById(us.peldarel.comfortcontrols.R.id.setting_layout);
        settingLayout.setOnTouchListener(this);
        if (flavor != 1 && flavor != 3 && flavor != 4 && flavor != 5)
            settingLayout.setVisibility(View.GONE);
        statusLayout = findViewById(us.peldarel.comfortcontrols.R.id.ifttt_layout);
        statusLayout.setOnTouchListener(this);
        if (flavor != 3)
            statusLayout.setVisibility(View.GONE);
        faqLayout = findViewById(us.peldarel.comfortcontrols.R.id.faq_layout);
        faqLayout.setOnTouchListener(this);
        if (flavor != 1 && flavor != 3 && flavor != 4 && flavor != 5)
            faqLayout.setVisibility(View.GONE);

        // hide the consumption, schedule, power saving and holiday menus

        consumptionLayout.setVisibility(View.GONE);
        scheduleTimerLayout.setVisibility(View.GONE);
        powerSavingLayout.setVisibility(View.GONE);
        holidayLayout.setVisibility(View.GONE);

        // setDemoMode hides this spacer while demo mode is on and shows it again when demo ends.
        demoTopMargin = findViewById(us.peldarel.comfortcontrols.R.id.demotop_margin);

        // Prepare the progress dialogs
        communicatingDialog = new ProgressDialog(this);
        communicatingDialog.setMessage(getResources()
                .getString(us.peldarel.comfortcontrols.R.string.
                        common_communicating_with_server));
        communicatingDialog.setCancelable(false);
        communicatingDialog.setCanceledOnTouchOutside(false);
        demoLoginDialog = new ProgressDialog(this);
        demoLoginDialog.setMessage(getResources().getString(us.peldarel.comfortcontrols.R.string.
                demo_login_msg));
        demoLoginDialog.setCancelable(false);
        demoLoginDialog.setCanceledOnTouchOutside(false);

        // Fill the content frame with the remote control fragment.
        // If the terms of use were not accepted yet, stack them on top of it.
        fragmentManager = l();
        fragmentTransaction = new BackStackRecord((FragmentManagerImpl) fragmentManager);
        fragmentTransaction.g(us.peldarel.comfortcontrols.R.id.content_frame, remoteControlFragment);
        // accountStore.termsAccepted is read directly here, after setTermsAccepted(false) was
        // called on the session earlier in this method.
        if (!appState.accountStore.termsAccepted) {
            TermsOfUseFragment termsOfUseFragment = new TermsOfUseFragment();
            termsOfUseFragment.scrolledToBottom = true;
            fragmentTransaction.g(us.peldarel.comfortcontrols.R.id.content_frame, termsOfUseFragment);
        }
        fragmentTransaction.e();
    }

    //
    // when menu items are touched,
    // switch the layout style of touched items and navigate
    // to the selected view.
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // The remote item goes to the demo or normal unit list by demo mode, while start demo
        // routes the other way, to the demo list when demo is off and to the normal list when it
        // is on. Returns true for every view except login while demo is enabled.
        String.valueOf(event);
        switch (v.getId()) {
            case us.peldarel.comfortcontrols.R.id.remoteControl_layout:
                if (appState.demoState.demoEnabled) {
                    handleMenuTouch(event, v, demoRemoteFragment);
                }
                // otherwise do usual stuff
                else {
                    handleMenuTouch(event, v, remoteControlFragment);
                }

                return true;
            case us.peldarel.comfortcontrols.R.id.scheduleTimer_layout:
                handleMenuTouch(event, v, scheduleTimerFragment);
                return true;
            case us.peldarel.comfortcontrols.R.id.consumption_layout:
                handleMenuTouch(event, v, consumptionFragment);
                return true;
            case us.peldarel.comfortcontrols.R.id.holiday_layout:
                handleMenuTouch(event, v, holidayFragment);
                return true;
            case us.peldarel.comfortcontrols.R.id.power_saving_layout:
                handleMenuTouch(event, v, powerSavingFragment);
                return true;
            case us.peldarel.comfortcontrols.R.id.help_layout:
                // A new fragment is built for every touch event of the gesture, DOWN and MOVE
                // included; only the one passed with ACTION_UP is shown.
                ManualFragment manualFragment = new ManualFragment();
                handleMenuTouch(event, v, manualFragment);
                return true;
            case us.peldarel.comfortcontrols.R.id.setUp_unit_layout:
                AddAdapterFragment addAdapterFragment = new AddAdapterFragment();
                handleMenuTouch(event, v, addAdapterFragment);
                return true;
            case us.peldarel.comfortcontrols.R.id.setting_layout:
                SettingsFragment settingsFragment = new SettingsFragment();
                handleMenuTouch(event, v, settingsFragment);
                return true;
            case us.peldarel.comfortcontrols.R.id.logIn_layout:
                // don't invoke the listener if we are in demo mode...
                if (appState.demoState.demoEnabled) {
                    // Returning false means no press color and no action for login in demo mode;
                    // setDemoMode(true) also hides this item.
                    return false;
                }
                // When already unlocked handleMenuTouch gets null, because its ACTION_UP branch
                // for login calls confirmLogout instead of using a fragment.
                if (appState.isUnlocked()) {
                    handleMenuTouch(event, logInLayout, null);
                    return true;
                }
                LoginFragment loginFragment = new LoginFragment();
                handleMenuTouch(event, logInLayout, loginFragment);
                return true;
            // Link items go through handleLinkTouch, which opens a browser on ACTION_UP instead of
            // changing fragments; the FAQ address comes from ErrorCode.getFaqUrl().
            case us.peldarel.comfortcontrols.R.id.ifttt_layout:
                String url = "http://www.hvac-vendor.example/onlinecontroller/#IFTTT";
                handleLinkTouch(event, v, url);
                return true;
            case us.peldarel.comfortcontrols.R.id.faq_layout:
                url = ErrorCode.getFaqUrl();
                handleLinkTouch(event, v, url);
                return true;
            case us.peldarel.comfortcontrols.R.id.startDemo_layout:
                if (!appState.demoState.demoEnabled) {
                    handleMenuTouch(event, v, demoRemoteFragment);
                }
                // otherwise do usual stuff
                else {
                    handleMenuTouch(event, v, remoteControlFragment);
                }
                return true;
        }
        return true;
    }

    //
    // remove the current topmost fragment and pop the back stack
    // if the back stack is empty, exit the app instead
    public final void handleBack() {
        // With stackCount above zero, the fragment found in the content frame is passed to p in
        // its own transaction before fragmentManager.e() runs; at zero the whole task is moved to
        // the back, leaving this activity alive. A negative count does nothing.
        int stackCount = fragmentManager.d();
        if (stackCount > 0) {
            BackStackRecord t;
            //remove the current topmost fragment
            Fragment tp = fragmentManager.a(us.peldarel.comfortcontrols.R.id.content_frame);
            t = new BackStackRecord((FragmentManagerImpl) fragmentManager);
            t.p(tp);
            t.e();
            //pop to the previous fragment in the back stack
            fragmentManager.e();
        } else if (stackCount == 0) {
            // this will take us back to our launcher
            moveTaskToBack(true);
        }
    }

    /**
     * Filters touches before any view sees them, following the first pointer of each gesture. DOWN
     * records its id; UP and POINTER_UP pass on only when the lifted pointer is that one, then
     * reset it to -1; CANCEL and MOVE always pass; every other action value returns false without
     * reaching super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // store the pointer of the first touch
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // gesture complete, reset pointer id
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // A lift of any other pointer is dropped here and activePointerId is kept.
                if (activePointerId != event.getPointerId(pointerIndex)) {
                    return false;
                }
                activePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                return super.dispatchTouchEvent(event);
            default:
                return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only the back key is handled: it returns false without acting while backDisabled or
     * exitBlocked is set, and otherwise runs handleBack and consumes the event. super.onKeyDown is
     * not called for back or any other key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backDisabled)
                return false;
            if (exitBlocked)
                return false;
            handleBack();
            return true;

        }
        return false;

    }

    //help and ifttt link
    public final void handleLinkTouch(MotionEvent event, View v, String url) {
        // The item is looked up again by id and cast to LinearLayout, so v's id must belong to a
        // LinearLayout; both callers pass drawer items. On MOVE the bounds test uses coordinates
        // relative to v: with a width of 300, x of 320 or -5 counts as leaving, which restores the
        // plain color, re-highlights the current entry and clears touchHeld so the lift opens
        // nothing.
        LinearLayout theLayout = findViewById(v.getId());
        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                        mainmenu_list_button_color_hold));
                touchHeld = true;
                break;
            case MotionEvent.ACTION_MOVE:

                theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                        mainmenu_list_button_color_hold));
                if ((event.getX() < 0) || (event.getX() > v.getWidth())
                        || (event.getY() < 0) || (event.getY() > v.getHeight())) {

                    theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                            gray_lighten6_surface2_100));
                    highlightSelectedMenu();
                    touchHeld = false;
                }
                break;
            // The URL opens only if the press never left the item, and drawerLayout.c(false) runs
            // either way.
            case MotionEvent.ACTION_UP:
                if (touchHeld) {
                    openUrl(url);
                }
                drawerLayout.c(false);
                break;
            // A cancelled gesture gets the same reset as a finger leaving the item.
            case MotionEvent.ACTION_CANCEL:

                theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.
                        color.gray_lighten6_surface2_100));
                highlightSelectedMenu();
                touchHeld = false;
                break;
        }
    }

    //when menu items are touched with finger, change the color of clicked items and navigate
    //to selected view
    public void handleMenuTouch(MotionEvent event, View v, Fragment eventListener) {
        // Same press tracking as handleLinkTouch. On ACTION_UP with touchHeld the item takes the
        // select color and the action is chosen by v's id, not by the fragment passed, which
        // remote control ignores and login receives as null when unlocked.
        LinearLayout theLayout = findViewById(v.getId());
        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                        mainmenu_list_button_color_hold));
                touchHeld = true;

                break;
            case MotionEvent.ACTION_MOVE:
                theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                        mainmenu_list_button_color_hold));
                if ((event.getX() < 0) || (event.getX() > v.getWidth())
                        || (event.getY() < 0) || (event.getY() > v.getHeight())) {

                    theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                            gray_lighten6_surface2_100));
                    highlightSelectedMenu();
                    touchHeld = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchHeld) {
                    theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                            mainmenu_list_button_color_select));
                    switch (v.getId()) {
                        // Remote control never uses eventListener; it only runs popToRootFragment.
                        case us.peldarel.comfortcontrols.R.id.remoteControl_layout:
                            popToRootFragment();
                            break;
                        case us.peldarel.comfortcontrols.R.id.startDemo_layout:
                            // In demo mode this item ends the demo: the shared progress dialog
                            // shows a fixed message and logout starts with a LogoutCallback
                            // holding eventListener, which onTouch set to remoteControlFragment.
                            // Otherwise setDemoMode(true) runs first so headers and items switch,
                            // then popToRootFragment, then showFragment, which skips the i_3 check
                            // and field settings replaceFragment makes for addToStack.
                            boolean demoState = appState.demoState.demoEnabled;
                            if (demoState) {
                                ProgressDialogHolder progressDialogHolder = ProgressDialogHolder.
                                        getInstance();
                                String showMsg = "Exit Demo Mode....";
                                progressDialogHolder.progressDialog.setMessage(showMsg);
                                if (!progressDialogHolder.progressDialog.isShowing()) {
                                    progressDialogHolder.progressDialog.show();
                                }
                                app.util.AppUtils.logout(this, new LogoutCallback(this,
                                        eventListener));
                                break;
                            }
                            setDemoMode(true);
                            popToRootFragment();
                            showFragment(eventListener);
                            break;
                        // Logged out, the login fragment goes in through replaceFragment with
                        // addToStack true. Logged in, confirmLogout opens its dialog and the
                        // method returns before drawerLayout.c(false); the item keeps the select
                        // color until a dialog button or highlightSelectedMenu resets it.
                        case us.peldarel.comfortcontrols.R.id.logIn_layout:
                            if (!appState.isUnlocked()) {
                                this.replaceFragment(eventListener, true);
                                break;
                            }
                            confirmLogout();
                            return;
                        // Each of the four feature items calls switchFragment only while its
                        // static fragment's flag is false; when the flag is true nothing changes
                        // beyond the color and drawerLayout.c(false).
                        case us.peldarel.comfortcontrols.R.id.consumption_layout:
                            if (!consumptionFragment.active) {
                                switchFragment(eventListener);
                            }
                            break;
                        case us.peldarel.comfortcontrols.R.id.power_saving_layout:
                            if (!powerSavingFragment.viewsCreated) {
                                switchFragment(eventListener);
                            }
                            break;
                        case us.peldarel.comfortcontrols.R.id.scheduleTimer_layout:
                            if (!scheduleTimerFragment.viewReady) {
                                switchFragment(eventListener);
                            }
                            break;
                        case us.peldarel.comfortcontrols.R.id.holiday_layout:
                            if (!holidayFragment.viewCreated) {
                                switchFragment(eventListener);
                            }
                            break;
                        // Help, setup and settings land here and go in through replaceFragment
                        // with addToStack true.
                        default:
                            this.replaceFragment(eventListener, true);
                    }
                    drawerLayout.c(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                theLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                        gray_lighten6_surface2_100));
                highlightSelectedMenu();
                touchHeld = false;
                break;
        }

    }

    /**
     * Sets the text at 20 sp, then on each global layout pass shrinks it one density step at a
     * time until it is narrower than the view. Step and floor are in pixels: with density 2 the
     * start is 40 px at normal font scale and each step is 2 px. A view of width 0 always counts
     * as too narrow, so its size falls to 7 px.
     */
    public void setFittingText(TextView textView, String name) {
        textView.setText(name);
        float maxTextSize = 20;
        float minTextSize = 7;
        float scale = getResources().getDisplayMetrics().density;
        float textSize = maxTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        final TextView finalTextView = textView;
        final float finalDensity = scale;
        final float finalMinSize = minTextSize;
        finalTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Paint paint = new Paint();
                        int controlWidth = finalTextView.getWidth();
                        float currentTextSize = finalTextView.getTextSize();

                        // shrink the text until it fits the width of the view
                        while (true) {
                            paint.setTextSize(currentTextSize);
                            String text = finalTextView.getText().toString();
                            // Shrinking continues while the text is at least as wide as the view,
                            // so text exactly as wide as the view still shrinks.
                            if (controlWidth <= paint.measureText(text)) {
                                // The floor is checked before subtracting, so the size can pass
                                // below 7 px once and is then pinned: with density 2, 8 px steps
                                // to 6 px, and if still too wide the next pass sets 7 px.
                                if (finalMinSize >= currentTextSize) {
                                    currentTextSize = finalMinSize;
                                    break;
                                }

                                currentTextSize -= finalDensity;
                            } else {
                                break;
                            }
                        }
                        // Written in pixels, the unit getTextSize returned and the loop worked in.
                        finalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                currentTextSize);
                    }
                });
    }

    /**
     * One transaction on fragmentManager gets the enter, pop_exit, pop_enter and exit animations
     * through h and the content frame and f through g. With addToStack true it requires i_3, then
     * sets h and j before e; if i_3 is false an IllegalStateException is thrown and e is never
     * called.
     */
    public void replaceFragment(Fragment f, boolean addToStack) {
        fragmentTransaction = new BackStackRecord((FragmentManagerImpl) fragmentManager);
        fragmentTransaction.h(us.peldarel.comfortcontrols.R.anim.enter,
                us.peldarel.comfortcontrols.R.anim.pop_exit, us.peldarel.comfortcontrols.R.anim.
                        pop_enter, us.peldarel.comfortcontrols.
                        R.anim.exit);
        fragmentTransaction.g(us.peldarel.comfortcontrols.R.id.content_frame, f);
        if (addToStack) {
            // add the transaction to the back stack
            if (!fragmentTransaction.i_3) {
                throw new IllegalStateException(
                        "This FragmentTransaction is not allowed to be added to the back stack.");
            }
            fragmentTransaction.h = true;
            fragmentTransaction.j = null;
        }
        fragmentTransaction.e();
    }

    //
    // pops the entire fragment back stack up to the root fragment
    public void popToRootFragment() {
        // Nothing happens at stackCount 0, so c(0) is read only when at least one entry exists;
        // otherwise g receives c() of entry 0 and the flag 1.
        int stackCount = fragmentManager.d();

        if (stackCount > 0) {
            fragmentManager.g(fragmentManager.c(0).c(), 1);
        }
    }

    /**
     * Same animations and frame as replaceFragment with addToStack false; start demo's ACTION_UP
     * calls it right after popToRootFragment.
     */
    public void showFragment(Fragment fragment) {
        fragmentTransaction = new BackStackRecord((FragmentManagerImpl) fragmentManager);
        fragmentTransaction.h(us.peldarel.comfortcontrols.R.anim.enter,
                us.peldarel.comfortcontrols.R.anim.pop_exit, us.peldarel.comfortcontrols.R.anim.
                        pop_enter, us.peldarel.comfortcontrols.R.anim.exit);
        fragmentTransaction.g(us.peldarel.comfortcontrols.R.id.content_frame,
                fragment);
        fragmentTransaction.e();
    }

    // pop every fragment from the back stack, then show the given fragment
    // and add it to the back stack
    public void switchFragment(Fragment fragment) {
        // popToRootFragment's step followed by replaceFragment(fragment, true)'s steps in one
        // method, so an i_3 failure throws only after the root step has already run.
        int stackCount = fragmentManager.d();
        if (stackCount > 0) {
            //clear the back stack
            fragmentManager.g(fragmentManager.c(0).c(), 1);
        }
        fragmentTransaction = new BackStackRecord((FragmentManagerImpl) fragmentManager);
        fragmentTransaction.h(us.peldarel.comfortcontrols.R.anim.enter,
                us.peldarel.comfortcontrols.R.anim.pop_exit, us.peldarel.comfortcontrols.R.anim.
                        pop_enter, us.peldarel.comfortcontrols.R.anim.exit);
        fragmentTransaction.g(us.peldarel.comfortcontrols.R.id.content_frame, fragment);
        // add the transaction to the back stack
        if (!fragmentTransaction.i_3) {
            throw new IllegalStateException(
                    "This FragmentTransaction is not allowed to be added to the back stack.");
        }
        fragmentTransaction.h = true;
        fragmentTransaction.j = null;
        fragmentTransaction.e();
    }

    /**
     * drawerToggle.f() runs here, after onCreate has built the toggle, and again in
     * onConfigurationChanged.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.f();
    }

    /**
     * Mode 0 hides the navigation button and sets backDisabled; 2 shows the back icon; 3 the
     * cancel icon; 1 and any other value the menu icon. backDisabled is cleared first, so only
     * mode 0 leaves it set. Mode 1 and unknown values return early with the drawer unlocked, while
     * 0, 2 and 3 fall through to lock it closed; updateActionBar(null, 2) keeps the title, shows
     * the back icon, locks the drawer and leaves back working.
     */
    public void updateActionBar(String title, int theMode) {
        // A null title leaves the current text and size alone; any other title is sized by
        // setFittingText.
        if (title != null)
            setFittingText(actionBarTitle, title);
        headerMode = theMode;
        this.backDisabled = false;
        switch (theMode) {
            // hide the navigation button and disable back
            case 0:
                navigationButton.setVisibility(View.INVISIBLE);
                this.backDisabled = true;
                break;
            case 2:
                navigationButton.setVisibility(View.VISIBLE);
                navigationButton.setImageResource(us.peldarel.comfortcontrols.
                        R.drawable.play_back_icon);
                break;
            case HEADER_CANCEL:
                navigationButton.setVisibility(View.VISIBLE);
                navigationButton.setImageResource(us.peldarel.comfortcontrols.R.drawable.
                        play_cancel_icon);
                break;
            case HEADER_MENU:
            default:
                navigationButton.setVisibility(View.VISIBLE);
                navigationButton.setImageResource(us.peldarel.comfortcontrols.R.drawable.
                        play_menu_icon);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                return;
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    //
    // brings up a modal dialog for the user to confirm that they want to logout
    public void confirmLogout() {

        // Nothing changes until a button is pressed. Yes hides the loading bar, shows the shared
        // progress dialog with the logging-out text and starts logout, whose handleUpdate clears
        // the selected state and calls resetToLoggedOutState while handleRefresh does nothing. No
        // only restores the login item's plain background; closing the dialog any other way leaves
        // that color.
        AlertDialog.Builder informationDialog = new AlertDialog.Builder(this);
        informationDialog.setTitle(getString(us.peldarel.comfortcontrols.R.string.
                mainmenu_items_logout));
        informationDialog.setMessage(getString(us.peldarel.comfortcontrols.R.string.
                logout_confirmation_msg));
        informationDialog.setPositiveButton(getString(us.peldarel.comfortcontrols.R.string.common_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingBar(false);
                        ProgressDialogHolder progressDialogHolder = ProgressDialogHolder.getInstance();
                        String showMsg = getString(us.peldarel.comfortcontrols.R.string.logging_out_msg);
                        progressDialogHolder.progressDialog.setMessage(showMsg);
                        if (!progressDialogHolder.progressDialog.isShowing()) {
                            progressDialogHolder.progressDialog.show();
                        }
                        app.util.AppUtils.logout(MainActivity.this,
                                new ResponseListener() {

                                    @Override
                                    public void handleUpdate(ApiClient apiClient, Response2 resp) {
                                        // The selection is cleared here before
                                        // resetToLoggedOutState, which posts its view work to
                                        // mainHandler rather than running it in this callback.
                                        appState.clearSelectedState();
                                        // Set the UI to logged out state.
                                        MainActivity.this.resetToLoggedOutState();
                                    }

                                    @Override
                                    public void handleRefresh(ApiClient apiClient, Response2 resp) {
                                    }
                                });
                    }
                }
        );
        informationDialog.setNegativeButton(getString(us.peldarel.comfortcontrols.R.string.common_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // reset the log in menu background
                        logInLayout.setBackgroundColor(getColor(us.peldarel.
                                comfortcontrols.R.color.
                                gray_lighten6_surface2_100));
                    }
                }
        );
        informationDialog.create().show();
    }

    // Reset the device state and the state of the menu fragments.
    //
    public final void resetState() {
        // Called on every mode change in this class: setDemoMode, showLoggedInUi and the runnable
        // in resetToLoggedOutState. Unlike clearCachedState it also empties the static fragments'
        // unit data.
        AppSession.deviceRegistry.clearDevices();
        remoteControlFragment.clearUnits();
        consumptionFragment.unitMap.clear();
        powerSavingFragment.reset();
        holidayFragment.units.clear();
    }

    public void showLoggedOutUi() {
        // Only the login item, operation header and ID header change; menu items and fragments are
        // left to resetToLoggedOutState.
        logInText.setText(getText(us.peldarel.comfortcontrols.R.string.mainmenu_items_login));
        logInIcon.setImageResource(us.peldarel.comfortcontrols.
                R.drawable.menu_out_of_home);
        operationHeader.setText(getString(us.peldarel.comfortcontrols.R.string.
                mainmenu_header_in_home_operating));
        idHeader.setVisibility(View.GONE);
    }

    public void resetToLoggedOutState() {
        // Session flags change at once on the calling thread; autoLogin is cleared only when a
        // current account exists.
        appState.setTermsAccepted(false);
        if (appState.getCurrent() != null)
            appState.getCurrent().autoLogin = false;
        // View work is posted to mainHandler so it runs on the UI thread whatever thread calls
        // this, including the logout listener in confirmLogout. Inside, showProgress(false) runs
        // before showLoadingBar(true) so the mode's dialog is gone and the bar can show, and the
        // shared ProgressDialogHolder dialog is dismissed after; startSync(null) starts only once
        // units are cleared.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set the UI to logged out state.
                showLoggedOutUi();
                setUpUnitLayout.setVisibility(View.VISIBLE);
                popToRootFragment();
                resetState();
                remoteControlFragment.clearUnits();
                drawerLayout.c(false);
                showProgress(false);
                menuController.startSync(null);
                showLoadingBar(true);
                ProgressDialogHolder.getInstance().progressDialog.dismiss();
                consumptionLayout.setVisibility(View.GONE);
                scheduleTimerLayout.setVisibility(View.GONE);
                powerSavingLayout.setVisibility(View.GONE);
                holidayLayout.setVisibility(View.GONE);

            }
        });
    }

    //
    // update the header and the menu items when demo mode toggles
    //
    public void setDemoMode(boolean mode) {
        // showProgress(true) in the demo branch picks its dialog from
        // appState.demoState.demoEnabled as it stands after appState.setDemoMode(mode) has run.
        appState.setDemoMode(mode);
        if (mode) {
            operationHeader.setText(getString(us.peldarel.comfortcontrols.R.string.
                    mainmenu_header_demo));
            idHeader.setVisibility(View.GONE);
            startDemoText.setText(getText(us.peldarel.comfortcontrols.R.string.
                    mainmenu_items_exit_demo));
            logInLayout.setVisibility(View.GONE);
            demoTopMargin.setVisibility(View.GONE);
            setUpUnitLayout.setVisibility(View.GONE);
            showProgress(true);
            // enable bottom 4 menu items
            consumptionLayout.setVisibility(View.VISIBLE);
            scheduleTimerLayout.setVisibility(View.VISIBLE);
            powerSavingLayout.setVisibility(View.VISIBLE);
            holidayLayout.setVisibility(View.VISIBLE);


        } else {
            if (appState.isUnlocked()) {
                operationHeader.setText(getString(us.peldarel.comfortcontrols.R.string.
                        mainmenu_header_out_of_home_operating));
                idHeader.setVisibility(View.VISIBLE);
                // enable bottom 4 menu items
                consumptionLayout.setVisibility(View.VISIBLE);
                scheduleTimerLayout.setVisibility(View.VISIBLE);
                powerSavingLayout.setVisibility(View.VISIBLE);
                holidayLayout.setVisibility(View.VISIBLE);

            } else {
                operationHeader.setText(getString(us.peldarel.comfortcontrols.
                        R.string.mainmenu_header_in_home_operating));
                setUpUnitLayout.setVisibility(View.VISIBLE);
                // disable bottom 4 menu items
                consumptionLayout.setVisibility(View.GONE);
                scheduleTimerLayout.setVisibility(View.GONE);
                powerSavingLayout.setVisibility(View.GONE);
                holidayLayout.setVisibility(View.GONE);

            }
            startDemoText.setText(getText(us.peldarel.comfortcontrols.R.string.
                    mainmenu_items_start_demo));
            logInLayout.setVisibility(View.VISIBLE);
            demoTopMargin.setVisibility(View.VISIBLE);
        }
        // Runs in both directions, so cached device data is cleared on every toggle, including
        // setDemoMode(true) from the start demo item.
        resetState();
    }

    //
    // gets the main content frame area height
    //
    public int getContentHeight() {
        // Returns 0 until the content frame has been laid out, as View.getHeight does.
        return findViewById(us.peldarel.comfortcontrols.R.id.content_frame).getHeight();
    }

    //
    // show or dismiss the progress dialog for the current mode
    //
    public void showProgress(boolean show) {
        // The loading bar is hidden first in every case, and the dialog is chosen by demo mode at
        // the time of the call.
        showLoadingBar(false);
        if (appState.demoState.demoEnabled) {
            if (show) {
                demoLoginDialog.show();
            } else
                demoLoginDialog.dismiss();
        } else {
            if (show) {
                communicatingDialog.show();
            } else
                communicatingDialog.dismiss();
        }
    }

    // show the loading bar only while no progress dialog is showing
    public void showLoadingBar(boolean show) {
        // With show true the bar appears only when neither dialog is up; while communicatingDialog
        // is showing, showLoadingBar(true) still hides it. The shared ProgressDialogHolder dialog
        // is not checked.
        if (show) {
            if (!communicatingDialog.isShowing() && !demoLoginDialog.isShowing()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    // Display the logged in UI with the registered user's login identifier.
    //
    public void showLoggedInUi(String loginId) {
        // Use logged in icon and text.
        logInText.setText(getText(us.peldarel.comfortcontrols.R.string.mainmenu_items_logout));
        logInIcon.setImageResource(us.peldarel.comfortcontrols.R.drawable.menu_logout);
        // Expose the ID header so the current user's ID is displayed.
        idHeader.setVisibility(View.VISIBLE);
        // loginId fills the format argument of the mainmenu_logged_in string.
        loginIdText.setText(String.format(getString(us.peldarel.comfortcontrols.R.string.
                mainmenu_logged_in), loginId));
        // Update operation status header.
        operationHeader.setText(getString(us.peldarel.comfortcontrols.R.string.
                mainmenu_header_out_of_home_operating));
        // Setup is hidden while logged in; resetState and popToRootFragment run before the four
        // feature items are shown, whatever the flavor.
        setUpUnitLayout.setVisibility(View.GONE);
        resetState();
        popToRootFragment();

        consumptionLayout.setVisibility(View.VISIBLE);
        scheduleTimerLayout.setVisibility(View.VISIBLE);
        powerSavingLayout.setVisibility(View.VISIBLE);
        holidayLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Saves the session each time the activity pauses: the region is written by its enum name with
     * apply(), which does not wait for disk, and then the account store saves its own preferences.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Save the session state when we pause.
        AppSession session = appState;
        SharedPreferences.Editor editor = session.prefs.edit();
        // The region is saved by name. It is written before the account store is saved.
        editor.putString("region", session.region.toString());
        editor.apply();
        session.accountStore.savePreferences();
        // With local access, each device in AppSession.client.devices gets setLocalPassword with
        // its saved-password flag and an empty string, and its DKNetStatus entry's note is
        // emptied. When lookup returns null the note write throws NullPointerException, which is
        // caught so the loop moves to the next device.
        if (appState.localAccess) {
            for (DeviceNode device : AppSession.client.devices) {
                device.setLocalPassword(device.info.passwordSaved, "");
                try {
                    ((FlagState) AppSession.deviceRegistry.lookup(device,
                            ApiRequestKind.DKNetStatus)).note = "";
                } catch (NullPointerException e) {
                    // no status entry for this device
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Pairs with onPause for the static isResumed flag, which onCreate also sets.
        super.onResume();
        isResumed = true;
    }

    // Clear out the cached device state.
    //
    public void clearCachedState() {
        // Clears only the device registry; the fragments' own unit lists stay, unlike in
        // resetState.
        AppSession.deviceRegistry.clearDevices();
    }

    /**
     * Paints all twelve drawer items plain, then gives the select color to the item for the
     * fragment now in the content frame. Only remote control (either unit-list type), schedule,
     * consumption, power saving and holiday can be marked; login, demo, setup, help, settings,
     * status and FAQ always end plain. The drawer toggle runs this on every slide callback, so a
     * press color is overwritten when the drawer moves.
     */
    public final void highlightSelectedMenu() {
        remoteControlLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.R.color.
                gray_lighten6_surface2_100));
        consumptionLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        scheduleTimerLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        powerSavingLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        holidayLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        logInLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        startDemoLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        setUpUnitLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        helpLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        statusLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        settingLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        faqLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                R.color.gray_lighten6_surface2_100));
        // visibleFrag comes from fragmentManager.a with the content frame id; when it is null no
        // instanceof test passes and every item stays plain.
        Fragment visibleFrag = fragmentManager.a(us.peldarel.comfortcontrols.R.id.content_frame);
        if (visibleFrag instanceof UnitListFragment ||
                visibleFrag instanceof app.firmware.events.UnitListFragment) {
            remoteControlLayout.
                    setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                            R.color.mainmenu_list_button_color_select));
        }
        if (visibleFrag instanceof ScheduleTimerFragment) {
            scheduleTimerLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                    R.color.mainmenu_list_button_color_select));
        }
        if (visibleFrag instanceof ConsumptionFragment) {
            consumptionLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                    R.color.mainmenu_list_button_color_select));
        }
        if (visibleFrag instanceof PowerSavingFragment) {
            powerSavingLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                    R.color.mainmenu_list_button_color_select));
        }
        if (visibleFrag instanceof HolidayFragment) {
            holidayLayout.setBackgroundColor(getColor(us.peldarel.comfortcontrols.
                    R.color.mainmenu_list_button_color_select));
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for the
     * parsed URI; nothing here catches it.
     */
    public void openUrl(String url) {
        Uri getUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, getUrl);
        startActivity(launchBrowser);
    }
}
