/*
 * Runnable that, when run, has the shared ErrorDialogManager show its server-unverified error with
 * argument 2.
 */
package app.consumption.view;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ResponseListener;

public class TrustErrorAction implements Runnable {
    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerUnverifiedError(2);
    }

    public TrustErrorAction(ResponseListener listener) {}
}
