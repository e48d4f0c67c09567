/*
 * Restarts device checking after a wizard-path update: it clears the found and matched flags,
 * stamps lastRetryTime to open onFinished's 120-second reload window, and starts a load with the
 * fragment as the result listener.
 */
package app.firmware.ui;

import java.util.Objects;

import app.remote.dispatch.AppSession;

import us.peldarel.remoapp.MainActivity;

public class ResetRetryRunnable implements Runnable {
	public final FirmwareUpdateFragment owner;

	@Override
	public void run() {
		this.owner.deviceFound = false;
		this.owner.versionMatched = false;
		this.owner.lastRetryTime = System.currentTimeMillis();
		Objects.requireNonNull(this.owner.activity);
		Objects.requireNonNull(MainActivity.appState);
		AppSession.client.startLoad(this.owner, null);
	}

	public ResetRetryRunnable(FirmwareUpdateFragment fragment) {
		this.owner = fragment;
	}
}
