/*
 * Listener that routes the result of a request for a DeviceStatusFetcher screen and, on success,
 * sends the next request in the status sequence. Only handleUpdate acts, and it does nothing while
 * the screen's isLoading flag is set. AUTH_NG, TRUST_NG and EXPIRE/ACCOUNT_NG each lead to their
 * own error path. Any other result posts a refresh to the main thread and issues a date-time GET
 * whose reply goes to ScheduleTimerInfoResultHandler.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.PropertyRequest;
import app.dialog.ErrorDialogManager;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class AuthResultHandler implements ResponseListener {
    public final DeviceStatusFetcher screen;

    public AuthResultHandler(DeviceStatusFetcher fetcher) {
        this.screen = fetcher;
    }

    public void handleRefresh(ApiClient unitInfo, Response2 dkResponse) {
    }

    public void handleUpdate(ApiClient unitInfo, Response2 dkResponse) {
        // Responses that arrive while the screen is loading are dropped with no UI change.
        if (!this.screen.isLoading) {
            if (dkResponse.result == ResultCode.AUTH_NG) {
                // The client from the response goes to ConnectRunnable, which runs on the main
                // handler.
                MainActivity.mainHandler.post(new ConnectRunnable(this, unitInfo));
            } else if (dkResponse.result == ResultCode.TRUST_NG) {
                DeviceStatusFetcher.postUiUpdate(this.screen);
            } else if (dkResponse.result == ResultCode.EXPIRE || dkResponse.result == ResultCode.ACCOUNT_NG) {
                ErrorDialogManager.getInstance().showServerTimeoutError();
            } else {
                // The refresh is posted to the main thread, while the next GET is sent from the
                // thread that delivered this response.
                MainActivity.mainHandler.post(new RefreshRunnable(this));
                DeviceStatusFetcher screen = this.screen;
                Objects.requireNonNull(screen);
                ApiRequest apiRequest = new PropertyRequest();
                apiRequest.kind = RequestType.DKDateTimeInfo;
                apiRequest.listener = new ScheduleTimerInfoResultHandler(screen);
                ApiRequestBody body = new ApiRequestBody();
                body.type = ApiRequestKind.DKDateTimeInfo;
                apiRequest.info = body;
                AppSession.connection.processGet(screen.unitInfo, apiRequest);
            }
        }
    }
}
