package app.ui.settings;

import app.dialog.ErrorDialogManager;

/**
 * Shows adapter communication error 1. The callback argument is not kept.
 */
public class CacheSyncRunnable implements Runnable {

    public CacheSyncRunnable(StatusScreen.StatusRequest.ResultCallback callback) {
    }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAdapterCommError(1);
    }
}
