/*
 * Coordinates demand-setting traffic for the power-saving screen. The constructor links a
 * RefreshScheduler to the fragment. sendDemandSetting sends a set request for one unit; its reply
 * callback re-reads that unit's setting through applyDemandSetting and counts the reply. The
 * counters and the failure list live on the controller and are updated by the handlers and tasks
 * in this package, so they build up across all units handled by one controller. When every card's
 * reply has been counted, the control switch is re-enabled and any failed units are listed in a
 * summary dialog.
 */
package app.demand;

import android.os.Handler;
import android.view.LayoutInflater;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.profile.DemandSettings;
import c.a.a.a.j.device.profile.NetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class DemandController {
public MainActivity activity ;
 public TimerSettingsModel deviceLoader;
 public LayoutInflater inflater;
 public PowerSavingFragment settings;
 /**
  * Counts units that have finished processing; DemandResponseHandler, SettingResponseHandler and
  * ShowSettingTask each increment it and compare it with settings.unitCount to decide when to
  * redraw.
  */
 public int sentCount = 0;
/**
 * Counts set-request replies in sendDemandSetting; it is compared with the size of the card
 * snapshot taken when the request was sent.
 */
public int responseCount = 0 ;
/**
 * Holds nodes whose set reply was not OK, TRUST_NG, EXPIRE or ACCOUNT_NG; ShowSummaryTask lists
 * their names.
 */
public ArrayList<DeviceNode> settingList = new ArrayList();
    public DemandController(PowerSavingFragment settings) {
        this.settings  = settings;
        activity =settings.activity;
        inflater  = settings.inflater;
        // The fragment gets its poller here, so it has none until a controller has been built for
        // it.
        RefreshScheduler poller = new RefreshScheduler(this);
        settings.poller = poller;
    }

    /**
     * Posts the dialog through the main handler, so it is shown there whichever thread the caller
     * is on.
     */
    public static void showTrustError(DemandController demandController) {
        Objects.requireNonNull(demandController);
        MainActivity.mainHandler.post(new ShowErrorTask(demandController));
    }

    /**
     * Sends a DKDemandSetting read for one node, and ApplySettingHandler receives the reply. When
     * activity is null, nothing is sent and this unit is not counted anywhere.
     */
    public static void applyDemandSetting(DemandController demandController, DeviceNode deviceNode) {
        Objects.requireNonNull(demandController);
        ResponseListener responseListener = new ApplySettingHandler(demandController, deviceNode);
        ApiRequest respCallback = new PropertyRequest();
        respCallback.kind = RequestType.DKDemandSetting;
        respCallback.listener = responseListener;
        if (demandController.activity != null) {
            Objects.requireNonNull(MainActivity.appState);
            AppSession.connection.processGet(deviceNode, respCallback);
        }
    }

    // Listener that keeps a reference to the controller it reports to.
    abstract class ResponseCallback implements ResponseListener {
        /**
         * EnableButtonTask reaches the controller through this field.
         */
        final DemandController demandController = DemandController.this;
    }

    /**
     * values must hold integer strings under "mode" and "max_pow". A missing or non-numeric value
     * makes Integer.parseInt throw NumberFormatException before anything is sent, and
     * SendSettingsTask catches that and skips the unit.
     */
    public void sendDemandSetting(DeviceNode node, HashMap<String, String> values) {
        // Takes a copy of unitStates when the call is made. The completion check compares against
        // the card count at that moment, so cards added later do not raise the target.
        HashMap<String, DemandUnitCard>  views= new HashMap<String, DemandUnitCard>(settings.unitStates);
        ApiRequestBody settings1;
        int saveMode = Integer.parseInt(values.get("mode"));
        int maxPower = Integer.parseInt(values.get("max_pow"));
        settings1 = new DemandSettings(NetworkType.Type1, true, saveMode, maxPower);
        settings1.type = ApiRequestKind.DKDemandSetting;
        // The whole parameter map travels with the request, not only the two parsed values.
        settings1.map = values;
        ApiRequest function = new PropertyRequest();
        function.info = settings1;
        function.kind = RequestType.DKDemandSetting;
        // All outcomes are handled in handleRefresh; handleUpdate does nothing.
        function.listener = new ResponseCallback() {
            @Override // app.remote.dispatch.ResponseListener
            public void handleRefresh(ApiClient client, Response2 response) {
                try {
                    // Blocks the thread that delivers this reply for three seconds before the
                    // setting is read back.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                // The read-back runs for every result, errors included, before the result is
                // examined.
                applyDemandSetting(DemandController.this, node);
                // Counted before the result check, so EXPIRE and ACCOUNT_NG replies count too.
                // When one of those is the reply that reaches the total, the return below skips
                // the completion step for that call.
                responseCount++;
                if (response.result == ResultCode.OK) {
                    String.valueOf(client.getLabel());
                    String.valueOf(response.result);
                    response.info.getMap().toString();
                } else if (response.result == ResultCode.TRUST_NG) {
                    MainActivity.mainHandler.post(new ShowErrorTask(DemandController.this));
                } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
                    ErrorDialogManager.getInstance().showServerTimeoutError();
                    return;
                } else {
                    String.valueOf(client.getLabel());
                    String.valueOf(response.result);
                    response.info.getMap().toString();
                    // Any other result records the node so its name appears in the summary.
                    settingList.add(node);
                }
                String.valueOf(responseCount);
                String.valueOf(views.size());
                String.valueOf(settingList.size());
                // With 3 cards in the snapshot, this block runs on the third counted reply. The
                // switch is always re-enabled, and the summary appears only if at least one unit
                // failed.
                if (responseCount == views.size()) {
                    Handler handler = MainActivity.mainHandler;
                    handler.post(new EnableButtonTask(this));
                    if (settingList.size() > 0) {
                        DemandController demandController = DemandController.this;
                        HashMap<String, DemandUnitCard> hashMap = views;
                        Objects.requireNonNull(demandController);
                        handler.post(new ShowSummaryTask(demandController, hashMap));
                    }
                }
            }

            @Override // app.remote.dispatch.ResponseListener
            public void handleUpdate(ApiClient client, Response2 response) {
            }
        };
        // The loading bar is posted before the request goes out, so it appears while the set
        // request is pending.
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.showLoadingBar(true);
            }
        });
        Objects.requireNonNull(activity);
        Objects.requireNonNull(MainActivity.appState);
        // The reply arrives in the ResponseCallback above.
        AppSession.connection.processSet(node, function);
    }
}
