/*
 * Posted when an update refresh result is neither THROUGH nor OK; shows the fragment's
 * firmware-update error dialog.
 */
package app.firmware.ui;

public class ReconnectRunnable implements Runnable {
	public final FirmwareUpdateFragment owner;

	@Override
	public void run() {
		FirmwareUpdateFragment.showErrorDialog(this.owner);
	}

	public ReconnectRunnable(FirmwareUpdateFragment owner) {
		this.owner = owner;
	}
}
