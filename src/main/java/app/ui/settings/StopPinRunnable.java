/*
 * Refreshes the screen that owns the AuthResultListener, then hides its loading bar.
 */
package app.ui.settings;

public class StopPinRunnable implements Runnable {
	public final AuthResultListener owner;

	public StopPinRunnable(AuthResultListener authResultListener) {
		this.owner = authResultListener;
	}

	@Override
	public void run() {

		owner.owner.refreshDisplay();
		owner.owner.activity.showLoadingBar(false);

	}
}
