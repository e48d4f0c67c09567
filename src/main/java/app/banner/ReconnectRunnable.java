package app.banner;

import app.util.AppUtils;
import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;

/**
 * Shows the error dialog that fits the device's state.
 */
public class ReconnectRunnable implements Runnable {
    public final ApiClient device;

    public ReconnectRunnable(ConnectionResultListener controller, ApiClient device) {
        this.device = device;
    }

    @Override
    public void run() {
        // Runs on the main thread because it shows a dialog. The result of AppUtils.isServerLockout picks which error
        // is shown.
        if (AppUtils.isServerLockout(device)) {
            ErrorDialogManager.getInstance().showServerLockoutError(2);
        } else {
            ErrorDialogManager.getInstance().showAuthenticationError();
        }
    }
}
