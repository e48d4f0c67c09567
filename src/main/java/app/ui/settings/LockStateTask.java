/*
 * Shows a communication error dialog with argument 1. It shows the adapter error when the device's
 * useNodeIdName is false, and the server error otherwise.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class LockStateTask implements Runnable {
    public final NetStatusCallback owner;

    public LockStateTask(NetStatusCallback netStatusCallback) {
        this.owner = netStatusCallback;
    }

    @Override
    public void run() {
        if (!this.owner.host.device.info.useNodeIdName) {
            ErrorDialogManager.getInstance().showAdapterCommError(1);
        } else {
            ErrorDialogManager.getInstance().showServerCommError(1);
        }
    }
}
