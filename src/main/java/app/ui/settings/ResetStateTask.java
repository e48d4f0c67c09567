/*
 * Hides the presenter activity's progress indicator, then shows the server-unverified error dialog
 * with argument 2. The order means the spinner is gone before the dialog appears.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ResetStateTask implements Runnable {
    public final PresenterListener owner;

    public ResetStateTask(PresenterListener presenterListener) {
        this.owner = presenterListener;
    }

    @Override
    public void run() {
        owner.presenter.activity.showProgress(false);
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }
}
