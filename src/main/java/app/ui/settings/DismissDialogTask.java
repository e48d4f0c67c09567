/*
 * Shows the authentication error dialog when run; the owner passed to the constructor is not kept.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class DismissDialogTask implements Runnable {
    public DismissDialogTask(LockLoginCallback owner) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
