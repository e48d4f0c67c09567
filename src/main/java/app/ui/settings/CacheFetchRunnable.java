/*
 * Runnable that, when run, asks the shared ErrorDialogManager instance to show the server
 * communication error, passing 1.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ResponseListener;

public class CacheFetchRunnable implements Runnable {

    public CacheFetchRunnable(ResponseListener callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showServerCommError(1);
    }
}
