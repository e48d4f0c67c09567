/*
 * Hides the progress indicator of the owning ChangePasswordFragment's activity, then shows the
 * server communication error through ErrorDialogManager with argument 1.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ProgressDismissTask implements Runnable {
    public final ChangePasswordFragment owner;

    @Override
    public void run() {
        owner.activity.showProgress(false);

        ErrorDialogManager dm = ErrorDialogManager.getInstance();
        dm.showServerCommError(1);
    }

    public ProgressDismissTask(ChangePasswordFragment w) {
        this.owner = w;
    }
}
