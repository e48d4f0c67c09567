/*
 * Runnable that shows the authentication error dialog; its constructor ignores the owner argument.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class DismissWaitDialogTask implements Runnable {
    public DismissWaitDialogTask(NetStatusCallback owner) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
