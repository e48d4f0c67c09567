/*
 * Shows the server unverified error dialog with argument 2 when run; the owner is not stored.
 */
package app.schedule.timer;

import app.dialog.ErrorDialogManager;

// Display error message
public class ShowRetryRunnable implements Runnable {

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }

    public ShowRetryRunnable(TimerScheduleFragment owner) {}
}
