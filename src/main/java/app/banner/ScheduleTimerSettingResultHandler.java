/*
 * Third step of the status chain: listener for the schedule-timer info reply, which then fetches
 * the body of the active schedule. Responses are ignored while the screen is loading. The error
 * results branch as in the earlier steps, with CheckStatusRetryTask posted for AUTH_NG. Otherwise
 * the reply's info is read as a ScheduleList, its activeNumber becomes the "target" parameter, and
 * a schedule-timer body GET is sent with StatusCallback as its listener.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import appliance.schedule.ScheduleList;
import app.thermostat.codec.PropertyRequest;
import app.dialog.ErrorDialogManager;

import java.util.HashMap;
import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class ScheduleTimerSettingResultHandler implements ResponseListener {
    public final DeviceStatusFetcher screen;

    public ScheduleTimerSettingResultHandler(DeviceStatusFetcher fetcher) {
        this.screen = fetcher;
    }

    public void handleUpdate(ApiClient unitInfo, Response2 dkResponse) {
        if (!this.screen.isLoading) {
            String debugMessage = "debug --- Schedule Timer onGetFinished --- " + dkResponse.result;
            if (dkResponse.result == ResultCode.TRUST_NG) {
                DeviceStatusFetcher.postUiUpdate(this.screen);
            } else if (dkResponse.result == ResultCode.AUTH_NG) {
                MainActivity.mainHandler.post(new CheckStatusRetryTask(this, unitInfo));
            } else if (dkResponse.result == ResultCode.EXPIRE || dkResponse.result == ResultCode.ACCOUNT_NG) {
                ErrorDialogManager.getInstance().showServerTimeoutError();
            } else {
                String targetId;
                try {
                    // Only NullPointerException is caught. A null info falls back below, but an
                    // info of another type throws ClassCastException out of handleUpdate.
                    targetId = String.valueOf(((ScheduleList) dkResponse.info).activeNumber);
                } catch (NullPointerException e) {
                    e.toString();
                    // With no info, schedule "1" is requested; an activeNumber of 3 would instead
                    // send target "3".
                    targetId = "1";
                }
                DeviceStatusFetcher screen = this.screen;
                Objects.requireNonNull(screen);
                HashMap<String, String> params = new HashMap<>();

                PropertyRequest request = new PropertyRequest();
                // The request kind is the body setting, while the body type below is the timer
                // setting; the two are sent together.
                request.kind = RequestType.DKScheduleTimerBodySetting;
                // Lists "target" as a request property, matching the key put in the map below.
                request.properties.add("target");
                request.listener = new StatusCallback(screen);
                ApiRequestBody body = new ApiRequestBody();
                body.type = ApiRequestKind.DKScheduleTimerSetting;
                params.put("target", targetId);
                body.map = params;
                request.info = body;
                AppSession.connection.processGet(screen.unitInfo, request);
            }
        }
    }

    public void handleRefresh(ApiClient unitInfo, Response2 dkResponse) {
    }
}
