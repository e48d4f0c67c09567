/*
 * Listener for the date-time GET that ScheduleSelector's constructor issues. Only handleUpdate
 * acts. AUTH_NG and TRUST_NG post error runnables to the main handler, and EXPIRE and ACCOUNT_NG
 * show the timeout dialog. Any other result makes the selector refresh its weekday and current
 * minute.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.dialog.ErrorDialogManager;
import us.peldarel.remoapp.MainActivity;

public class DateTimeResultHandler implements ResponseListener {
    public final ScheduleSelector selector;

    public DateTimeResultHandler(ScheduleSelector scheduleSelector) {
        this.selector = scheduleSelector;
    }

    public void handleRefresh(ApiClient unitInfo, Response2 dkResponse) {
    }

    public void handleUpdate(ApiClient unitInfo, Response2 dkResponse) {
        String.valueOf(unitInfo.getLabel());
        String.valueOf(dkResponse.result);
        // dkResponse.info and its map must be non-null, because toString is called on the map
        // before the result is examined.
        dkResponse.info.getMap().toString();
        if (dkResponse.result == ResultCode.AUTH_NG) {
            MainActivity.mainHandler.post(new StopHeartbeatRunnable(this));
        } else if (dkResponse.result == ResultCode.TRUST_NG) {
            MainActivity.mainHandler.post(new ApplyNetworkTask(this));
        } else if (dkResponse.result == ResultCode.EXPIRE || dkResponse.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            // Runs on the thread that delivered the response, not on the main handler.
            this.selector.updateCurrentTime();
        }
    }
}
