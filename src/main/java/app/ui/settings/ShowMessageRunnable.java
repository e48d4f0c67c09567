/*
 * Shows ErrorDialogManager's server-unverified error with argument 2; LoginResultCallback posts it
 * for a TRUST_NG result.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowMessageRunnable implements Runnable {
    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }

    public ShowMessageRunnable(LoginResultCallback callback) {
    }
}
