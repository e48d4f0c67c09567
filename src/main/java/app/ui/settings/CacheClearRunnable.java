/*
 * Runnable that, when run, asks the shared ErrorDialogManager instance to show the authentication
 * error dialog.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class CacheClearRunnable implements Runnable {

    public CacheClearRunnable(PairingResultCallback callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
