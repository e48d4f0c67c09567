/*
 * Runnable that, when run and only while fragment.J() returns true, shows a non-cancelable error
 * dialog for PowerLedFragment. OK opens the URL from ErrorCode.getFaqUrl() through
 * MainActivity.openUrl, and Cancel pops MainActivity back to its root fragment.
 */
package app.wifi.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

import c.a.a.a.j.device.ErrorCode;

public class ErrorDialogTask implements Runnable {
    public final PowerLedFragment fragment;

    public void run() {
        if (this.fragment.J()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.o());
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.refer_to_faq_msg);
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int i2) {
                    ((MainActivity) ErrorDialogTask.this.fragment.o()).openUrl(ErrorCode.getFaqUrl());
                }
            });
            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialogInterface, int i2) {
                    // Checked again because the button may be pressed long after run() made its
                    // own check.
                    if (ErrorDialogTask.this.fragment.J()) {
                        ((MainActivity) ErrorDialogTask.this.fragment.o()).popToRootFragment();
                    }
                }
            });
            builder.show();
        }
    }

    public ErrorDialogTask(PowerLedFragment powerLedFragment) {
        this.fragment = powerLedFragment;
    }
}
