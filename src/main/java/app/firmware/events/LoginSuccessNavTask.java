/*
 * Hides the progress indicator and registers owner.parent.demoListener as the shared
 * ErrorDialogManager callback before showing the server unverified error with 2, so its dismissal
 * reaches that listener.
 */
package app.firmware.events;

import app.dialog.ErrorDialogManager;

public class LoginSuccessNavTask implements Runnable {

    public final FwEventHandler owner;

    @Override
    public void run() {
        owner.parent.mainActivity.showProgress(false);
        ErrorDialogManager.getInstance().callback = owner.parent.demoListener;
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }

    public LoginSuccessNavTask(FwEventHandler owner) {
        this.owner = owner;
    }
}
