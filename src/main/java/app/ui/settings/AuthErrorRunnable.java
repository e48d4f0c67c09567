/*
 * Shows the authentication error dialog when run; the listener given to the constructor is not
 * stored.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class AuthErrorRunnable implements Runnable {
    public AuthErrorRunnable(AuthResultListener authResultListener) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
