/*
 * Runnable that shows the fragment's firmware-update error dialog through the static helper when
 * posted to a handler.
 */
package app.firmware.ui;

public class ErrorDialogRunner implements Runnable {
	public final FirmwareUpdateFragment fragment;

	@Override
	public void run() {
		FirmwareUpdateFragment.showErrorDialog(fragment);
	}

	public ErrorDialogRunner(FirmwareUpdateFragment fragment) {
		this.fragment = fragment;
	}
}
