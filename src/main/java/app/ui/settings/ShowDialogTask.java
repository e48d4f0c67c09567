/*
 * Shows the server-unverified error dialog with argument 2 when run; the owner is unused.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowDialogTask implements Runnable {
    public ShowDialogTask(NetStatusCallback owner) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }
}
