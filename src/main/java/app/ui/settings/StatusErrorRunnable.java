/*
 * Maps one ResultCode to the error dialog the user sees, as a Runnable so it can be posted to a
 * handler. OK does nothing. UNKNOWN and AUTH_NG each pick between two dialogs, using the parent
 * item's info or the request. TRUST_NG is handed to ShowMainRunnable on the main handler. EXPIRE
 * and ACCOUNT_NG share the timeout dialog, and every other code gets the generic set error.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

/**
 * Turns a status result into the matching error dialog. OK shows nothing.
 */
public class StatusErrorRunnable implements Runnable {
    /**
     * Supplies the item whose info decides the UNKNOWN case, and the owner screen handed on for
     * TRUST_NG.
     */
    public final StatusCallback parent;
    public final ResultCode result;
    /**
     * Read only in the AUTH_NG branch, through AppUtils.isServerLockout.
     */
    public final ApiClient request;

    public StatusErrorRunnable(StatusCallback parent, ResultCode result, ApiClient request) {
        this.parent = parent;
        this.result = result;
        this.request = request;
    }

    @Override
    public void run() {
        ResultCode result = this.result;
        if (result != ResultCode.OK) {
            // For an UNKNOWN result, the error shown depends on whether the device is active: a
            // server error if it is, an adapter error if not.
            if (result == ResultCode.UNKNOWN) {
                // The flag read is useNodeIdName on the parent item's info; true gives the server
                // dialog.
                if (parent.item.info.useNodeIdName) {
                    ErrorDialogManager.getInstance().showServerCommError(0);
                } else {
                    ErrorDialogManager.getInstance().showAdapterCommError(0);
                }
            } else if (result == ResultCode.LPW_NG) {
                ErrorDialogManager.getInstance().showAuthenticateError(0);
            } else if (result == ResultCode.AUTH_NG) {
                // Whether an AUTH_NG result is shown as a lockout or as a plain authentication
                // error depends on what the request reports.
                if (app.util.AppUtils.isServerLockout(request)) {
                    ErrorDialogManager.getInstance().showServerLockoutError(2);
                } else {
                    ErrorDialogManager.getInstance().showAuthenticationError();
                }
            } else if (result == ResultCode.TRUST_NG) {
                // TRUST_NG is posted again to the main handler, so it runs after the current
                // message has finished.
                ControlScreen owner = parent.owner;
                MainActivity.mainHandler.post(new ShowMainRunnable(owner));
            } else if (result != ResultCode.EXPIRE && result != ResultCode.ACCOUNT_NG) {
                ErrorDialogManager.getInstance().showSetError(0);
            } else {
                ErrorDialogManager.getInstance().showServerTimeoutError();
            }
        }
    }
}
