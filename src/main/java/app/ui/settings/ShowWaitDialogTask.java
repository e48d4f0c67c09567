package app.ui.settings;

import app.dialog.ErrorDialogManager;

/**
 * Does the same as ShowDialogTask and also ignores its owner.
 */
public class ShowWaitDialogTask implements Runnable {
    public ShowWaitDialogTask(LoginResultCallback2 owner) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }
}
