/*
 * Shows the set error dialog with argument 1 when run; the constructor ignores its owner argument.
 */
package app.schedule.timer;

import app.dialog.ErrorDialogManager;

// Display set error message
public class ShowWarningRunnable implements Runnable {

    public ShowWarningRunnable(TimerScheduleFragment owner) {}

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showSetError(1);
    }
}
