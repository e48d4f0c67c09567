/*
 * Handles the reply to the DKModelInfo read that DemandResponseHandler sends. After the trust and
 * expiry checks, it reads the node's first child through sharedHolder as CameraSettings and
 * decides from its fields whether to send a demand-setting read. If so, applyDemandSetting sends
 * it and ApplySettingHandler carries on. Otherwise the unit counts as finished. Each time, it
 * posts ReloadAfterSettingTask if sentCount equals the fragment's unitCount.
 */
package app.demand;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.ResultData;
import camera.settings.parser.CameraSettings;

import java.util.ArrayList;
import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class SettingResponseHandler implements ResponseListener {
    public final DemandController controller;
    public final DeviceNode setting;

    public SettingResponseHandler(DemandController controller, DeviceNode setting) {
        this.controller = controller;
        this.setting = setting;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient client, Response2 response) {
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient client, Response2 response) {
        if (response.result == ResultCode.TRUST_NG) {
            DemandController.showTrustError(this.controller);
        } else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            String.valueOf(client.getLabel());
            String.valueOf(response.result);
            response.info.getMap().toString();
            Objects.requireNonNull(this.controller.activity);
            Objects.requireNonNull(MainActivity.appState);
            boolean canSendRequest = false;
            ArrayList children = this.setting.children;
            // Uses the first child, so the node must have at least one. An empty list throws
            // IndexOutOfBoundsException, which the catch below does not handle.
            CameraSettings modeHolder =
                    (CameraSettings)
                            AppSession.sharedHolder.buildInfo((ResultData)children.get(0));
            try {

                int cspValue = -1;

                // Maps "0", "1" and "2" to themselves and "3" to 4; any other string leaves -1.
                // Only 4 can lead to a request. A null mode throws NullPointerException, which the
                // catch below handles.
                switch(modeHolder.cpvMode) {

                    case "0":

                        cspValue = 0;

                        break;

                    case "1":

                        cspValue = 1;

                        break;

                    case "2":

                        cspValue = 2;

                        break;

                    case "3":

                        cspValue = 4;

                        break;
                }
                // A request is sent only for mode "3" with cpv_minor not "00" and dmnd "1". Mode
                // "3" with minor "01" and dmnd "1" sends; minor "00" counts the unit as finished.
                if(cspValue == 4 ) {
                    if (!modeHolder.values.get("cpv_minor").equals("00") && modeHolder.values.get("dmnd").equals("1"))
                    {
                        canSendRequest  =true;
                    }
                }
            }catch(NullPointerException e ){

            }

            if (canSendRequest) {
                DemandController.applyDemandSetting(this.controller, this.setting);
            } else {
                this.controller.sentCount++;
            }
            // In the send branch sentCount does not change here; ShowSettingTask counts that unit
            // later.
            if (this.controller.sentCount == this.controller.settings.unitCount) {
                MainActivity.mainHandler.post(new ReloadAfterSettingTask(this));
            }
        }
   }
}
