/*
 * Handles OK on the firmware-update error dialog: it runs p and e on an a_2 built from the
 * fragment's r, then pops the activity back to its root fragment.
 */
package app.firmware.ui;

import android.content.DialogInterface;

import java.util.Objects;

public class ErrorDismissListener implements DialogInterface.OnClickListener {

    public final FirmwareUpdateFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a.i.a.i navigator = this.fragment.r;
        // Fails fast with NullPointerException if r is null, before any transaction is built.
        Objects.requireNonNull(navigator);
        a.i.a.a_2 transaction = new a.i.a.a_2(navigator);
        transaction.p(this.fragment);
        transaction.e();

        this.fragment.activity.popToRootFragment();
    }

    public ErrorDismissListener(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
