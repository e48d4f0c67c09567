/*
 * Shows the server-communication error text through PinEntryFragment.showErrorDialog, using the
 * PinEntryFragment that the given PairingResultCallback holds as owner.
 */
package app.ui.settings;

import us.peldarel.comfortcontrols.R;

public class ServerErrorRunnable implements Runnable {
    public ServerErrorRunnable(PairingResultCallback n) {
        this.holder = n;
    }

    public final PairingResultCallback holder;

    @Override
    public void run() {
        PinEntryFragment fragment = holder.owner;
        PinEntryFragment.showErrorDialog(fragment, fragment.getString(R.string.server_comm_error_msg));
    }
}
