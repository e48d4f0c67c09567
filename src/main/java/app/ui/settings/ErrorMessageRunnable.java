/*
 * Runnable that shows the error dialog of the PinEntryFragment reached through its
 * PairingResultCallback's owner, using the set_error_msg string as the message.
 */
package app.ui.settings;

import us.peldarel.comfortcontrols.R;

public class ErrorMessageRunnable implements Runnable {

    public final PairingResultCallback owner;

    public ErrorMessageRunnable( PairingResultCallback n) {
        this.owner = n;
    }

    @Override
    public void run() {
        PinEntryFragment fragment = owner.owner;
        PinEntryFragment.showErrorDialog( fragment, fragment.G( R.string.set_error_msg ) );
    }
}
