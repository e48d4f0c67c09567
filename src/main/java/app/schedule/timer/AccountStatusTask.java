/*
 * Runnable that shows an error dialog chosen by the stored ResultCode: TRUST_NG shows the
 * server-unverified error with argument 2, EXPIRE or ACCOUNT_NG show the timeout error, and any
 * other code shows nothing.
 */
package app.schedule.timer;

import java.util.Objects;

import c.a.a.a.j.device.ResultCode;
import app.dialog.ErrorDialogManager;

public class AccountStatusTask implements Runnable {

    public final ScheduleSaveCallback callback;
    public final ResultCode result;

    @Override
    public void run() {
        if (result == ResultCode.TRUST_NG) {
            // Throws NullPointerException, and no dialog appears, when the callback has no screen.
            Objects.requireNonNull(callback.screen);
            ErrorDialogManager.getInstance().showServerUnverifiedError(2);
        } else if (result == ResultCode.EXPIRE || result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        }
    }

    public AccountStatusTask(ScheduleSaveCallback callback, ResultCode result) {
        this.callback = callback;
        this.result = result;
    }
}
