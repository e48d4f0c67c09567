/*
 * When run, shows ErrorDialogManager's server-unverified error dialog.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class TrustNgRunnable implements Runnable {
	public TrustNgRunnable(AuthResultListener authResultListener) {

	}

	@Override
	public void run() {

		ErrorDialogManager.getInstance().showServerUnverifiedError(2);
	}
}
