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

import shared.base.view.PanelController;
import us.peldarel.remoapp.MainActivity;

/**
 * Screen state for one unit's control panel; every field is public so helper classes in this
 * package read and write it directly.
 */
public class UnitControlFragment extends Fragment {

    public BannerController popupHost;
    public DeviceStatusFetcher fragmentHost;
    public DeviceInfoStore deviceHandle;
    public TimerController timerHandler;
    public CameraSettings statusHolder;
    public DeviceNode nodeState;
    public String selectedUnitId;
    public MainActivity activity;
    public View rootView;
    public boolean isSynced;

    public UnitView statusModel;
    public Region remoteSession;
    public Resources resources;
    public String lastResponse;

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
    public TextView subtitleText;
    public TextView tempText;
    public TextView timerText;
    public TextView statusText;
    public TextView swingText;
    public TextView humidityText;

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
    public ImageView ecoIcon;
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

    public Timer statusTimer;

    public boolean isPowerOn;
    public int selectedMode;
    public MenuItem powerMenuItem;
    public MenuItem timerMenuItem;

    public HeartbeatTimer unitDataA;
    public HeartbeatTimer unitDataB;
    /**
     * Boxed Booleans: the constructor sets these to false, so unboxing them is only safe after
     * construction.
     */
    public Boolean powerFlag;
    public Boolean timerFlag;
    public Boolean ecoFlag;


    /**
     * Start as empty strings rather than null so comparisons against them never need a null check.
     */
    public String pendingCommand;
    public String pendingValue;
    /**
     * Paired maps: values sent to the unit and values reported back, keyed the same way so the two
     * can be compared.
     */
    public HashMap<String, String> sentValues;
    public HashMap<String, String> receivedValues;

    public ArrayList<String> fanList;
    public List<String> modeList;
    /**
     * Counts status polls; reset to zero on construction.
     */
    public int pollCount;

    /**
     * All nine preset names start empty, so a label bound before data arrives shows blank text
     * instead of "null".
     */
    public String presetNameA, presetNameB, presetNameC;
    public String presetNameD, presetNameE, presetNameF;
    public String presetNameG, presetNameH, presetNameI;
    public String statusDisplay;


    public HashMap<String, Integer> viewIds;
    public HashMap<String, String> tempLabels;
    public HashMap<String, String> modeLabels;
    public HashMap<String, String> fanLabels;
    public HashMap<String, String> timerLabels;
    public HashMap<String, String> humidityLabels;
    public HashMap<String, String> presetLabels;
    public HashMap<String, String> directionLabels;
    public HashMap<String, String> swingLabels;
    public HashMap<String, String> powerLabels;
    public HashMap<String, String> paramLabels;
    public HashMap<String, Integer> resourceIds;

    public int lastMode;
    public int lastFan;
    public HashMap<String, ImageButton> buttonMap;

    public HashMap<String, ImageButton> iconButtons;

    /**
     * Keyed by View identity, so two distinct views with equal content never share an entry.
     */
    public HashMap<View, Integer> viewTags;

    public HashMap<String, String> textCache;
    public HashMap<String, String> idCache;
    public HashMap<String, String> valueCache;

    public float scrollRatio;
    public FrameLayout unitPanel;
    /**
     * Starts false; retryCount and pollCount likewise start at zero for every new instance.
     */
    public Boolean cachedFlag;
    public UnitViewBinder powerState;
    public ScheduleSelector viewModel;
    public ShootMode shootMode;
    public PanelController primaryPanel;
    public PanelController secondaryPanel;

    public UnitStatus viewMode;
    public HashMap<String, String> stateValues;
    public HashMap<String, String> pendingValues;

    public int retryCount;

    /**
     * Only scalar state and the maps created here are set up; views, handles and label maps stay
     * null until assigned later.
     */
    public UnitControlFragment() {

        cachedFlag = false;

        retryCount = 0;

        isPowerOn = false;
        pollCount = 0;
        lastMode = 0;
        lastFan = 0;

        powerFlag = false;
        timerFlag = false;
        ecoFlag = false;

        pendingCommand = "";
        pendingValue = "";
        sentValues = new HashMap<>();
        receivedValues = new HashMap<>();

        presetNameA = "";
        presetNameB = "";
        presetNameC = "";
        presetNameD = "";
        presetNameE = "";
        presetNameF = "";
        presetNameG = "";
        presetNameH = "";
        presetNameI = "";
        statusDisplay = "";
        // No status timer runs until one is explicitly created, so stopping code must check for
        // null.
        statusTimer = null;

        resourceIds = new HashMap<>();
        viewIds = new HashMap<>();
        buttonMap = new HashMap<>();
        iconButtons = new HashMap<>();
        viewTags = new HashMap<>();

        // Display starts in NORMAL mode, with empty state and pending maps.
        viewMode = UnitStatus.NORMAL;
        stateValues = new HashMap<>();
        pendingValues = new HashMap<>();
    }
}
