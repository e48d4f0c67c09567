/*
 * Issues the two status reads for a remote-control screen. requestSensorInfo sends a sensor-info
 * GET whose reply goes to AuthResultHandler. requestControlInfo sends a control-info GET that
 * DeviceStatusCallback answers. Both reads go through the activity's shared connection to the same
 * unit node, which is copied from the screen. The constructor takes its views and caches from the
 * screen and installs a new TimerController as the screen's timerHandler, overwriting whatever was
 * stored there.
 */
package app.banner;

import android.widget.ProgressBar;

import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.RequestType;

import java.util.HashMap;

import us.peldarel.remoapp.MainActivity;

/**
 * Requests sensor and control info from the unit.
 */
public class DeviceStatusFetcher {
    public RemoControlFragment screen;
    public ProgressBar progressBar;
    public ScheduleSelector preferences;
    public MainActivity activity;
    public DeviceNode unitInfo;
    public HashMap<String, String> unitNames;
    public boolean isLoading = false;
    public boolean finished;
    public TimerController listener;

    public DeviceStatusFetcher(RemoControlFragment screen) {
        this.screen = screen;
        this.preferences = screen.viewModel;
        this.activity = screen.activity;
        this.unitInfo = screen.nodeState;
        this.progressBar = screen.loadingBar;
        this.unitNames = screen.textCache;

        this.screen.timerHandler = listener = new TimerController(this);
    }

    /**
     * Static, so reply listeners holding only the fetcher can post the redirect task to the main
     * thread.
     */
    public static void postUiUpdate(DeviceStatusFetcher controller) {
        MainActivity.mainHandler.post(new ScheduleRedirectTask(controller));
    }

    /**
     * ConnectionResultListener calls this after its one-second pause, so each control-info read is
     * a fresh request with a fresh callback.
     */
    public static void requestControlInfo(DeviceStatusFetcher controller) {
        ApiRequest request = new PropertyRequest();
        request.kind = RequestType.DKControlInfo;
        request.listener = new DeviceStatusCallback(controller);

        controller.activity.appState.connection.processGet(controller.unitInfo, request);
    }

    public void requestSensorInfo() {
        // isLoading is cleared first. The progress task is posted to the main handler before the
        // GET is issued, so the bar is queued to update while the request is in flight.
        isLoading = false;
        ApiRequest request = new PropertyRequest();
        request.kind = RequestType.DKSensorInfo;
        request.listener = new AuthResultHandler(this);

        var r = new ProgressVisibilityTask(this);
        MainActivity.mainHandler.post(r);
        activity.appState.connection.processGet(unitInfo, request);
    }
}
