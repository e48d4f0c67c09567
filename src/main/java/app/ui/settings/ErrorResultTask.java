/*
 * Turns one result code from an ImageResultCallback request into UI. On OK it refreshes the
 * callback's image view with the icon for its index and item. On a failure it picks an error
 * dialog or a navigation from the code, the item's useNodeIdName flag and the session's lockout
 * state. The owner callback supplies both the view and, through its own owner, the ControlScreen
 * used when the trust check fails.
 */
package app.ui.settings;

import java.util.Objects;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.ResultCode;
import app.util.AppUtils;
import us.peldarel.remoapp.MainActivity;

public class ErrorResultTask implements Runnable {
    public final ImageResultCallback owner;
    public final ResultCode result;
    public final ApiClient session;

    public ErrorResultTask(ImageResultCallback callback, ResultCode resultCode, ApiClient apiClient) {
        this.owner = callback;
        this.result = resultCode;
        this.session = apiClient;
    }

    @Override // java.lang.Runnable
    public void run() {
        ResultCode resultCode = this.result;
        if (resultCode == ResultCode.OK) {
            ImageResultCallback adapter = this.owner;
            adapter.imageView.setImageResource(adapter.owner.iconHelper.getIcon(adapter.index, adapter.item));
        } else if (resultCode == ResultCode.UNKNOWN) {
            // Items flagged useNodeIdName get the server communication error; all others get the
            // adapter one.
            if (this.owner.item.info.useNodeIdName) {
                ErrorDialogManager.getInstance().showServerCommError(0);
            } else {
                ErrorDialogManager.getInstance().showAdapterCommError(0);
            }
        } else if (resultCode == ResultCode.LPW_NG) {
            ErrorDialogManager.getInstance().showAuthenticateError(0);
        } else if (resultCode == ResultCode.AUTH_NG) {
            // The lockout check uses the session that produced this result, and a lockout takes
            // precedence over the plain authentication error.
            if (AppUtils.isServerLockout(this.session)) {
                ErrorDialogManager.getInstance().showServerLockoutError(2);
            } else {
                ErrorDialogManager.getInstance().showAuthenticationError();
            }
        } else if (resultCode == ResultCode.TRUST_NG) {
            ControlScreen fragment = this.owner.owner;
            int defaultIndex = ControlScreen.DEFAULT_INDEX;
            Objects.requireNonNull(fragment);
            MainActivity.mainHandler.post(new ShowMainRunnable(fragment));
        } else if (resultCode != ResultCode.EXPIRE && resultCode != ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showSetError(0);
        } else {
            ErrorDialogManager.getInstance().showServerTimeoutError();
        }
    }
}
