/*
 * Runnable that ignores its LoginResultCallback and shows the shared authentication error dialog
 * when run.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class NoopErrorTask implements Runnable {
    public NoopErrorTask(LoginResultCallback callback) {
    }

    @Override // java.lang.Runnable
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }
}
