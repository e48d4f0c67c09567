/*
 * Builds and shows, on the thread that runs it, a non-cancelable error dialog whose OK button
 * hands control to UpdateStartListener; onFinished posts it to the main handler once the retry
 * window has expired without the device being found.
 */
package app.firmware.ui;

import android.app.AlertDialog;

import java.util.Objects;

import us.peldarel.comfortcontrols.R;

public class ErrorDialogShower implements Runnable {
	public final FirmwareUpdateFragment fragment;

	@Override
	public void run() {
        Objects.requireNonNull(this.fragment);
        try {
            // The builder field doubles as a shown-once guard shared with showErrorDialog, so
            // after either dialog is built neither appears again; a NullPointerException while
            // building is swallowed and leaves no dialog.
            if (this.fragment.errorDialogBuilder == null) {
                this.fragment.errorDialogBuilder = new AlertDialog.Builder(this.fragment.o());
                this.fragment.errorDialogBuilder.setTitle(this.fragment.G(R.string.common_error));
                this.fragment.errorDialogBuilder.setMessage(this.fragment.G(R.string.setup_unit_msg_5) + "\n\n" + this.fragment.G(R.string.setup_unit_msg_6));
                this.fragment.errorDialogBuilder.setPositiveButton(this.fragment.G(R.string.common_ok), new UpdateStartListener(this.fragment));
                this.fragment.errorDialogBuilder.setCancelable(false);
                this.fragment.errorDialogBuilder.create().show();
            }
        } catch (NullPointerException nullPointerException) {
        }
	}

	public ErrorDialogShower(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
