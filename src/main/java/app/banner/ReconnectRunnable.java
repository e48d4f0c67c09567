package app.banner;

import a.f.a.f_2;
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
        // Runs on the main thread because it shows a dialog. The result of f_2.J picks which error
        // is shown.
        if (f_2.J(device)) {
            ErrorDialogManager.getInstance().showServerLockoutError(2);
        } else {
            ErrorDialogManager.getInstance().showAuthenticationError();
        }
    }
}
