/*
 * Shows ErrorDialogManager's authentication error; UnregisterCallback posts it for result ordinal
 * 21, and the constructor argument is not stored.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowLogoutRunnable implements Runnable {
    public ShowLogoutRunnable(UnregisterCallback callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
