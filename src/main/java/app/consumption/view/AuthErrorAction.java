/*
 * Runnable that, when run, has the shared ErrorDialogManager show its authentication error; the
 * listener is ignored.
 */
package app.consumption.view;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ResponseListener;

public class AuthErrorAction implements Runnable {
    public AuthErrorAction(ResponseListener listener) {}

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
