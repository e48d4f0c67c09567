/*
 * Hides the owning fragment's progress indicator, then asks the shared ErrorDialogManager for its
 * server-lockout error with argument 2.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowAuthRetryRunnable implements Runnable {
    public final OutOfHomePasswordFragment fragment;

    public ShowAuthRetryRunnable(OutOfHomePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.activity.showProgress(false);
        ErrorDialogManager.getInstance().showServerLockoutError(2);
    }
}
