/*
 * Shows ErrorDialogManager's adapter-communication error with argument 2; the UnregisterCallback
 * argument is not stored.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowErrorRunnable implements Runnable {
    public ShowErrorRunnable(UnregisterCallback callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAdapterCommError(2);
    }
}
