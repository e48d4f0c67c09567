/*
 * Shows the set error dialog with argument 1. The listener passed to the constructor is not kept.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ResponseListener;

public class ShowSetErrorRunnable implements Runnable {
    @Override
    public void run() {
        ErrorDialogManager.getInstance().showSetError(1);
    }
    public ShowSetErrorRunnable(ResponseListener showErrorOwner) {
    }
}
