/*
 * Posted to the main handler on a TRUST_NG date-time result, it shows the server-unverified error
 * dialog with argument 2.
 */
package app.banner;

import app.dialog.ErrorDialogManager;

public class ApplyNetworkTask implements Runnable {
    public ApplyNetworkTask(DateTimeResultHandler handler) {
    }

    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }
}
