/*
 * Holds the state of a unit-control screen as public fields: view references, helper objects,
 * per-mode value maps, icon-name lookup maps and flags. The constructor sets numbers and flags to
 * zero or false and strings to empty. It creates the per-mode, icon-id, button, tag, rate and
 * direction maps and sets the unit status to NORMAL. Fields it leaves unset, such as the views,
 * helpers, lists and icon-name maps, stay null until assigned, so code reading them must run after
 * that.
 */
package app.banner;

import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.remote.dispatch.DeviceInfoStore;
import camera.settings.parser.CameraSettings;
import app.thermostat.codec.DeviceNode;
import app.devicesync.UnitView;
import app.thermostat.codec.Region;
import app.devicesync.UnitStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import jp.co.peldarel.wwapp.view.unitcontrol.RemoCircleView;
import jp.co.peldarel.wwapp.view.unitcontrol.SeekArc;

import us.peldarel.remoapp.MainActivity;

public class UnitControlFragment extends Fragment {

    public BannerController bannerController;
    public DeviceStatusFetcher fragmentHost;
    public DeviceInfoStore deviceHandle;
    public TimerController timerHandler;
    public CameraSettings statusHolder;
    public DeviceNode nodeState;
    public String displayTemp;
    public MainActivity activity;
    public View rootView;
    /**
     * Primitive field, false until set.
     */
    public boolean isSynced;

    public UnitView statusModel;
    public Region remoteSession;
    public Resources resources;
    public String houseTempValue;

    /**
     * ProgressBar
     */
    public ProgressBar loadingBar;

    /**
     * ScrollView
     */
    public ScrollView settingsScroll;

    /**
     * TextView
     */
    public TextView titleText;
    public TextView otempText;
    public TextView htempText;
    public TextView timerText;
    public TextView statusText;
    public TextView swingText;
    public TextView humidText;

    /**
     * ImageView
     */
    public ImageView sensorIcon;
    public ImageView modeIcon;
    public ImageView fanIcon;
    public ImageView louverIcon;
    public ImageView swingIconA;
    public ImageView swingIconB;
    public ImageView powerIcon;
    public ImageView humidifierIcon;
    public ImageView swingIconC;
    public ImageView plasmaIcon;

    /**
     * ImageButton
     */
    public ImageButton coolButton;
    public ImageButton heatButton;
    public ImageButton modeButton;
    public ImageButton windButton;
    public ImageButton fanButton;
    public ImageButton louverButton;
    public ImageButton swingButton;
    public ImageButton swingUpButton;
    public ImageButton swingLeftButton;
    public ImageButton swingDownButton;
    public ImageButton powerButton;
    public ImageButton ecoButton;

    /**
     * SeekArc
     */
    public SeekArc temperatureArc;

    public RemoCircleView circleView;

    public Timer pollTimer;

    public boolean isPowerOn;
    /**
     * Primitive field, zero until set.
     */
    public int selectedMode;
    public MenuItem powerMenuItem;
    public MenuItem timerMenuItem;

    public HeartbeatTimer plusHeartbeat;
    public HeartbeatTimer minusHeartbeat;
    /**
     * The three Boolean flags are set to false in the constructor, so they are non-null and can be
     * unboxed directly.
     */
    public Boolean powerFlag;
    public Boolean timerFlag;
    public Boolean ecoFlag;


    public String operatingMode;
    public String powerState2;
    /**
     * Per-mode values keyed by the mode ("0" to "5"): set temperature and humidity.
     */
    public HashMap<String, String> tempValues;
    public HashMap<String, String> humidValues;

    public ArrayList<String> fanList;
    public List<String> modeList;
    /**
     * Set temperature shown on the arc; zero on construction.
     */
    public int targetTemp;

    public String presetNameA, presetNameB, presetNameC;
    public String presetNameD, presetNameE, presetNameF;
    public String presetNameG, presetNameH, presetNameI;
    public String targetValue;


    /**
     * Created empty in the constructor, unlike the string-valued icon maps below, which start
     * null.
     */
    public HashMap<String, Integer> powerIconIds;
    public HashMap<String, String> iconNames;
    public HashMap<String, String> modeIconNamesOn;
    public HashMap<String, String> modeIconNamesOff;
    public HashMap<String, String> modeIconNamesHeld;
    public HashMap<String, String> humidLabels;
    public HashMap<String, String> iconResIds;
    public HashMap<String, String> dirKeys;
    public HashMap<String, String> iconDrawables;
    public HashMap<String, String> powerLabels;
    public HashMap<String, String> textLabels;
    public HashMap<String, Integer> modeIconIds;

    /**
     * Bounds for the set temperature; both start at zero.
     */
    public int maxTemp;
    public int minTemp;
    public HashMap<String, ImageButton> buttonMap;

    public HashMap<String, ImageButton> iconButtons;

    /**
     * Keyed by View, using the View's own equality.
     */
    public HashMap<View, Integer> viewTags;

    public HashMap<String, String> textCache;
    public HashMap<String, String> idCache;
    public HashMap<String, String> valueCache;

    /**
     * Starts at 0.0f and is not set by the constructor.
     */
    public float scrollRatio;
    public FrameLayout popupContainer;
    /**
     * Starts false; trackingStartTemp and targetTemp likewise start at zero for every new instance.
     */
    public Boolean cachedFlag;
    public UnitViewBinder viewBinder;
    public ScheduleSelector viewModel;
    public OptionalButtonLayout optionsMapper;
    public a.b.a.d_2 dialogA;
    public a.b.a.d_2 dialogB;

    /**
     * Set to NORMAL in the constructor and read as the default when the status view is redrawn.
     */
    public UnitStatus unitStatus;
    public HashMap<String, String> rateValues;
    public HashMap<String, String> dirValues;

    public int trackingStartTemp;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one only
     * assigns defaults and takes no state.
     */
    public UnitControlFragment() {

        cachedFlag = false;

        trackingStartTemp = 0;

        isPowerOn = false;
        targetTemp = 0;
        maxTemp = 0;
        minTemp = 0;

        powerFlag = false;
        timerFlag = false;
        ecoFlag = false;

        operatingMode = "";
        powerState2 = "";
        tempValues = new HashMap<>();
        humidValues = new HashMap<>();

        presetNameA = "";
        presetNameB = "";
        presetNameC = "";
        presetNameD = "";
        presetNameE = "";
        presetNameF = "";
        presetNameG = "";
        presetNameH = "";
        presetNameI = "";
        targetValue = "";
        // No Timer exists until one is created, so any use must handle null.
        pollTimer = null;

        modeIconIds = new HashMap<>();
        powerIconIds = new HashMap<>();
        buttonMap = new HashMap<>();
        iconButtons = new HashMap<>();
        viewTags = new HashMap<>();

        // Display starts in NORMAL mode, with empty rate and direction maps.
        unitStatus = UnitStatus.NORMAL;
        rateValues = new HashMap<>();
        dirValues = new HashMap<>();
    }
}
