package app.ui.settings;

import app.dialog.ErrorDialogManager;

/**
 * Shows the authentication error. The callback argument is not kept.
 */
public class CacheWarmRunnable implements Runnable {

    public CacheWarmRunnable(StatusScreen.StatusRequest.ResultCallback callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
