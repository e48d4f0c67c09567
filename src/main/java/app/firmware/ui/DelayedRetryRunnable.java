/*
 * Ignores its fragment argument; when run it shows the server-unverified error with code 2.
 */
package app.firmware.ui;

import app.dialog.ErrorDialogManager;

public class DelayedRetryRunnable implements Runnable {
	public DelayedRetryRunnable(FirmwareUpdateFragment f) {
	}

	@Override
	public void run() {
		ErrorDialogManager.getInstance().showServerUnverifiedError(2);
	}
}
