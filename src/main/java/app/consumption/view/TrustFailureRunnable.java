/*
 * Shows the unverified-server dialog from the main thread; the fragment argument is accepted but
 * not kept.
 */
package app.consumption.view;

import app.dialog.ErrorDialogManager;

public class TrustFailureRunnable implements Runnable {

    public void run() {

		// エラーダイアログ表示
		ErrorDialogManager.getInstance().showServerUnverifiedError(2);

    }

    public TrustFailureRunnable(ConsumptionFragment fragment) {
	}

}
