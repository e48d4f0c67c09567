/*
 * Runnable that shows PinEntryFragment's error dialog with the adapter communication message, for
 * the page held by the given LoginResultCallback.
 */
package app.ui.settings;

import us.peldarel.comfortcontrols.R;

public class AdapterErrorTask implements Runnable {
    public final LoginResultCallback host;

    public AdapterErrorTask(LoginResultCallback callback) {
        this.host = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        PinEntryFragment pinEntryFragment = this.host.page;
        PinEntryFragment.showErrorDialog(pinEntryFragment, pinEntryFragment.G(R.string.adapter_comm_error_msg));
    }
}
