/*
 * Runnable that, when run, asks the shared ErrorDialogManager instance to show the adapter
 * communication error, passing 1.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ResponseListener;

public class CacheSyncRunnable implements Runnable {

    public CacheSyncRunnable(ResponseListener callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAdapterCommError(1);
    }
}
