/*
 * Runnable that shows the adapter communication error dialog on the PinEntryFragment held by its
 * PairingResultCallback.
 */
package app.ui.settings;

import us.peldarel.comfortcontrols.R;

public class ShowCommErrorTask implements Runnable {
    public final PairingResultCallback owner;

    public ShowCommErrorTask(PairingResultCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        PinEntryFragment fragment = this.owner.owner;
        PinEntryFragment.showErrorDialog(fragment, fragment.G(R.string.adapter_comm_error_msg));
    }
}
