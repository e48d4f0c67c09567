/*
 * Shows the unverified-server error dialog with argument 2; the controller passed to the
 * constructor is not stored.
 */
package app.demand;

import app.dialog.ErrorDialogManager;

public class ShowErrorTask implements Runnable {
    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }

    public ShowErrorTask(DemandController controller) {
    }
}
