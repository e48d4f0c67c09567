/*
 * Shows the authentication error dialog when run; the owner given to the constructor is not
 * stored.
 */
package app.schedule.timer;

import app.dialog.ErrorDialogManager;

// Display authentication alert
public class ShowAlertRunnable implements Runnable {

    public ShowAlertRunnable(TimerScheduleFragment owner) {}

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
