/*
 * Runnable posted by ScheduleTimerInfoResultHandler on AUTH_NG. It picks the lockout dialog or the
 * authentication error dialog based on the client it holds.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.dialog.ErrorDialogManager;
import app.util.AppUtils;

public class CheckStatusTask implements Runnable {
    public final ApiClient response;

    public CheckStatusTask(ScheduleTimerInfoResultHandler handler, ApiClient unitInfo) {
        this.response = unitInfo;
    }

    public void run() {
        // A locked-out client gets the lockout dialog with argument 2, and any other client gets
        // the authentication error.
        if (AppUtils.isServerLockout(this.response)) {
            ErrorDialogManager.getInstance().showServerLockoutError(2);
        } else {
            ErrorDialogManager.getInstance().showAuthenticationError();
        }
    }
}
