/*
 * Shows the server-unverified error dialog, posted after a TRUST_NG reply.
 */
package app.holiday;

import app.dialog.ErrorDialogManager;

public class ShowErrorRunnable implements Runnable {
    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }

    public ShowErrorRunnable(HolidayFragment fragment) {
    }
}
