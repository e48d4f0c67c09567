/*
 * Runnable that shows the server-unverified error dialog when run, passing argument 2.
 */
package app.banner;

import app.dialog.ErrorDialogManager;

public class ScheduleRedirectTask implements Runnable {
    public ScheduleRedirectTask(DeviceStatusFetcher deviceStatusFetcher) {
    }

    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }
}
