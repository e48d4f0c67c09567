/*
 * Runnable that, when run, asks the shared ErrorDialogManager instance to show the authentication
 * error dialog, like CacheClearRunnable.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ResponseListener;

public class CacheWarmRunnable implements Runnable {

    public CacheWarmRunnable(ResponseListener callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
