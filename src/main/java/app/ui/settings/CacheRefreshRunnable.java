/*
 * Runnable that, when run, asks the shared ErrorDialogManager instance to show the
 * server-unverified error, passing 2.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class CacheRefreshRunnable implements Runnable {

    public CacheRefreshRunnable(PairingResultCallback callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }
}
