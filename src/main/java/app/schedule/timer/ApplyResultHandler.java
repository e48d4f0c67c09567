/*
 * Reacts to the server's answer to an update request for one unit on the schedule timer screen.
 * handleUpdate turns trust, expiry and account failures into error dialogs. On success it builds a
 * UnitTimerView for the stored DeviceNode, fills its capability flags from that unit's camera
 * settings, refreshes the node's reachable flag from the response map and passes the view to the
 * owning ScheduleTimerFragment. handleRefresh ignores every response.
 */
package app.schedule.timer;

import java.util.ArrayList;
import java.util.Objects;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ListHolder;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import camera.settings.parser.CameraSettings;
import camera.settings.parser.OperationMode;
import app.thermostat.codec.DeviceNode;
import us.peldarel.remoapp.MainActivity;

public class ApplyResultHandler implements ResponseListener {
    /**
     * The node this response belongs to; its nodeId selects the entry in the owner's itemSettings,
     * and its info.reachable may be overwritten from the response.
     */
    public final DeviceNode viewState;
    public final ScheduleTimerFragment owner;

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient apiClient, Response2 response) {
    }

    public ApplyResultHandler(ScheduleTimerFragment scheduleTimerFragment, DeviceNode deviceNode) {
        this.owner = scheduleTimerFragment;
        this.viewState = deviceNode;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient apiClient, Response2 response) {
        // Only these four result codes are acted on; any other result leaves the screen and the
        // node unchanged.
        if (response.result == ResultCode.TRUST_NG) {
            ScheduleTimerFragment.postErrorDialog(this.owner);
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else if (response.result == ResultCode.OK) {
            UnitTimerView unitTimerView = new UnitTimerView(this.owner.layoutInflater, this.owner.activity, this.viewState);
            unitTimerView.basicInfo = this.owner.itemSettings.get(this.viewState.nodeId);
            // With no activity, the view built above is dropped and the owner's list is not
            // touched.
            if (this.owner.activity != null) {
                ListHolder frameRate = new ListHolder<>();
                new ArrayList<>();
                boolean humidityOption5Supported = false;
                Objects.requireNonNull(MainActivity.appState);
                // Capabilities are read from the settings of the unit's first child, so children
                // needs at least one entry.
                CameraSettings cameraSettings = (CameraSettings) AppSession.sharedHolder.buildInfo(unitTimerView.unitInfo.children.get(0));
                boolean isFrameRateSupported = false;
                boolean frameRate11Supported = false;
                // A NullPointerException while asking for frame rate support is treated as no
                // support.
                try {
                    if (cameraSettings.isFrameRateSupported()) {
                        isFrameRateSupported = true;
                    }
                } catch (NullPointerException e) {
                }
                // When frame rate is unsupported, frameRate stays the empty holder created above,
                // and that empty holder is what frameRates receives.
                if (isFrameRateSupported) {
                    frameRate = cameraSettings.getFrameRate(OperationMode.Auto);
                    // -99 in the list marks the setting as not available
                    if (frameRate.items.contains(-99)) {
                        // The list containing -99 is still stored in frameRates below; only the
                        // flag reports no support.
                        isFrameRateSupported = false;
                    } else {
                        frameRate11Supported = frameRate.items.contains(11);
                    }
                }
                boolean isHumiditySupported = cameraSettings.isHumiditySupported();
                try {
                    // A missing default humidity list ends in the caught NullPointerException,
                    // which leaves option 5 unsupported.
                    if (cameraSettings.getDefaultHumidity().items.contains(5)) {
                        humidityOption5Supported = true;
                    }
                } catch (NullPointerException e3) {
                }
                boolean isModelTypeC = cameraSettings.isModelTypeC();
                unitTimerView.frameRateSupportedFlag = isFrameRateSupported;
                unitTimerView.humiditySupported = isHumiditySupported;
                unitTimerView.humidityOption5Supported = humidityOption5Supported;
                unitTimerView.frameRate11Supported = frameRate11Supported;
                unitTimerView.frameRates = frameRate;
                unitTimerView.modelTypeC = isModelTypeC;
                // en_hol is "1" when enabled; any other value clears reachable, and a missing key
                // leaves it unchanged.
                if (response.info.getMap().containsKey("en_hol")) {
                    boolean equals = ((String) response.info.getMap().get("en_hol")).equals("1");
                    this.viewState.info.reachable = equals;
                }
                // Passes the filled view and the node, with its refreshed reachable flag, to the
                // owner.
                this.owner.addOrUpdateItem(unitTimerView, this.viewState);
            }
        }
    }
}
