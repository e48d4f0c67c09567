/*
 * Shows the server lockout error dialog with argument 2 when run; the constructor stores nothing.
 */
package app.schedule.timer;

import app.dialog.ErrorDialogManager;

// Display error message
public class ShowMessageRunnable implements Runnable {

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerLockoutError(2);
    }

    public ShowMessageRunnable(TimerScheduleFragment owner) {}
}
