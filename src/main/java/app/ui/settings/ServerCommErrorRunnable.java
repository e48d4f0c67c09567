/*
 * Runnable that shows PinEntryFragment's error dialog with the server communication message, for
 * the page held by the given LoginResultCallback.
 */
package app.ui.settings;

import us.peldarel.comfortcontrols.R;

public class ServerCommErrorRunnable implements Runnable {
    public final LoginResultCallback callback;

    public ServerCommErrorRunnable(LoginResultCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        PinEntryFragment pinEntryFragment = this.callback.page;
        PinEntryFragment.showErrorDialog(pinEntryFragment, pinEntryFragment.G(R.string.server_comm_error_msg));
    }
}
