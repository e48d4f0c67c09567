/*
 * Runnable that shows a non-cancelable error dialog on the AdapterRegisterFragment's activity with
 * the SSID key mismatch message. Its only button clears the fragment's passwordField so the user
 * re-enters it.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import us.peldarel.comfortcontrols.R;

public class PasswordMismatchDialog implements Runnable {
    public final AdapterRegisterFragment owner;

    public PasswordMismatchDialog(AdapterRegisterFragment fragment) {
        this.owner = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
        // Not cancelable, so the button is the only way to close the dialog, and the field is
        // always cleared when it closes.
        builder.setCancelable(false);
        builder.setTitle(this.owner.G(R.string.common_error));
        builder.setMessage(this.owner.G(R.string.ssid_key_mismatch_msg));
        builder.setPositiveButton(this.owner.G(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                PasswordMismatchDialog.this.owner.passwordField.setText("");
            }
        });
        builder.create().show();
    }
}
