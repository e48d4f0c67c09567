/*
 * Shows ErrorDialogManager's server-unverified error with argument 2; the ControlScreen passed in
 * is not stored.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowMainRunnable implements Runnable {
    public ShowMainRunnable(ControlScreen fragment) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }
}
