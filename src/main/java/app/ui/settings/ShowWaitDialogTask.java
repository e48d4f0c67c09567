/*
 * Runnable showing the server-unverified error dialog with argument 2; its constructor keeps
 * nothing.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowWaitDialogTask implements Runnable {
    public ShowWaitDialogTask(LockLoginCallback owner) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }
}
