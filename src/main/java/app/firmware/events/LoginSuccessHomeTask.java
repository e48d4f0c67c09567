/*
 * Hides the progress indicator and sets owner.parent.demoListener as the shared ErrorDialogManager
 * callback before showing the server lockout error with 2, so dismissing that dialog reaches the
 * listener.
 */
package app.firmware.events;

import app.dialog.ErrorDialogManager;

public class LoginSuccessHomeTask implements Runnable {

    public final FwEventHandler owner;

    @Override
    public void run() {
        owner.parent.mainActivity.showProgress(false);
        ErrorDialogManager.getInstance().callback = owner.parent.demoListener;
        ErrorDialogManager.getInstance().showServerLockoutError(2);
    }

    public LoginSuccessHomeTask(FwEventHandler owner) {
        this.owner = owner;
    }
}
