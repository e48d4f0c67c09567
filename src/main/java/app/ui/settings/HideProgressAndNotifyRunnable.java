/*
 * Hides the owning fragment's progress indicator, then asks the shared ErrorDialogManager to show
 * its server-communication error with argument 2.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class HideProgressAndNotifyRunnable implements Runnable {
    public final OutOfHomePasswordFragment fragment;

    public HideProgressAndNotifyRunnable(OutOfHomePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.activity.showProgress(false);
        ErrorDialogManager.getInstance().showServerCommError(2);
    }
}
