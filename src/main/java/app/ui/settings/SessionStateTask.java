/*
 * Shows a communication error dialog with argument 0, first making the callback's host the dialog
 * manager's callback. It shows the adapter error when the device's useNodeIdName is false, and the
 * server error otherwise.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class SessionStateTask implements Runnable {
    public final LockLoginCallback state;

    public SessionStateTask(LockLoginCallback loginResultCallback2) {
        this.state = loginResultCallback2;
    }

    @Override
    public void run() {
        ErrorDialogManager instance = ErrorDialogManager.getInstance();
        // The callback is set before the dialog is shown, so the host is already in place when the
        // dialog opens.
        instance.callback = this.state.host;
        if (!this.state.device.info.useNodeIdName) {
            instance.showAdapterCommError(0);
        } else {
            instance.showServerCommError(0);
        }
    }
}
