/*
 * Carries an LED setting result (owning listener, result code and client reply) so the outcome can
 * be applied when run. OK writes the listener's captured value into the unit's visible flag. Each
 * other code chooses one ErrorDialogManager dialog, and codes not listed here fall through to the
 * generic set error.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ResultCode;

/**
 * Applies an LED setting result on the main thread: on OK it keeps the captured LED state on the
 * device, otherwise it picks the error dialog that fits the code.
 */
public class LedResultRunnable implements Runnable {
    public final UnitSettingsFragment.LedListener owner;
    public final ResultCode status;
    /**
     * Read only for AUTH_NG, to decide between the lockout dialog and the plain authentication
     * error.
     */
    public final ApiClient result;

    @Override
    public void run() {
        if (status == ResultCode.OK) {
            // The LED state is stored only on OK, so a failed attempt leaves the previous one in place.
            owner.outer.unit.info.visible = owner.captured;
        } else if (status == ResultCode.UNKNOWN) {
            // Remote units get the server error and local ones the adapter error, since the
            // request went through different paths.
            if (owner.outer.unit.info.useNodeIdName) {
                ErrorDialogManager.getInstance().showServerCommError(2);
            } else {
                ErrorDialogManager.getInstance().showAdapterCommError(2);
            }
        } else if (status == ResultCode.LPW_NG) {
            // LPW_NG shows the authenticate error whatever the unit's connection path.
            ErrorDialogManager.getInstance().showAuthenticateError(2);
        } else if (status == ResultCode.AUTH_NG) {
            // AUTH_NG shows the lockout dialog when the client reply says so, otherwise the plain
            // authentication error.
            if (app.util.AppUtils.isServerLockout(result)) {
                ErrorDialogManager.getInstance().showServerLockoutError(2);
            } else {
                ErrorDialogManager.getInstance().showAuthenticationError();
            }
        } else if (status == ResultCode.TRUST_NG) {
            ErrorDialogManager.getInstance().showServerUnverifiedError(2);
        } else if (status == ResultCode.EXPIRE || status == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        } else {
            ErrorDialogManager.getInstance().showSetError(2);
        }
    }

    public LedResultRunnable(UnitSettingsFragment.LedListener a, ResultCode st, ApiClient c) {
        this.owner = a;
        this.status = st;
        this.result = c;
    }
}
