/*
 * Second step of the status chain: listener for the date-time GET sent from AuthResultHandler.
 * Responses are ignored while the screen is loading. TRUST_NG goes to postUiUpdate, AUTH_NG posts
 * CheckStatusTask, and EXPIRE and ACCOUNT_NG show the timeout dialog. Any other result requests
 * the schedule-timer info setting, whose reply goes to ScheduleTimerSettingResultHandler.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.PropertyRequest;
import app.dialog.ErrorDialogManager;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class ScheduleTimerInfoResultHandler implements ResponseListener {
    public final DeviceStatusFetcher screen;

    public ScheduleTimerInfoResultHandler(DeviceStatusFetcher fetcher) {
        this.screen = fetcher;
    }

    public void handleRefresh(ApiClient unitInfo, Response2 dkResponse) {
    }

    public void handleUpdate(ApiClient unitInfo, Response2 dkResponse) {
        if (!this.screen.isLoading) {
            if (dkResponse.result == ResultCode.TRUST_NG) {
                DeviceStatusFetcher.postUiUpdate(this.screen);
            } else if (dkResponse.result == ResultCode.AUTH_NG) {
                // The client from the response is passed along so the task can tell a lockout
                // apart from a plain authentication failure.
                MainActivity.mainHandler.post(new CheckStatusTask(this, unitInfo));
            } else if (dkResponse.result == ResultCode.EXPIRE || dkResponse.result == ResultCode.ACCOUNT_NG) {
                ErrorDialogManager.getInstance().showServerTimeoutError();
            } else {
                DeviceStatusFetcher screen = this.screen;
                Objects.requireNonNull(screen);
                ApiRequest apiRequest = new PropertyRequest();
                // No request body is attached here, so the request is identified by its kind
                // alone.
                apiRequest.kind = RequestType.DKScheduleTimerInfoSetting;
                apiRequest.listener = new ScheduleTimerSettingResultHandler(screen);
                AppSession.connection.processGet(screen.unitInfo, apiRequest);
            }
        }
    }
}
