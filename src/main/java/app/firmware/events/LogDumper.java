/*
 * Lists the names of the owner's pending units, one per line with a trailing newline, and passes
 * that text to the error dialog manager with code 0.
 */
package app.firmware.events;

import app.dialog.ErrorDialogManager;
import app.devicesync.UnitView;

public class LogDumper implements Runnable {
	public final UnitListFragment owner;

	@Override
	public void run() {
		final StringBuilder strBuilder = new StringBuilder();

		for (UnitView unitView: this.owner.pendingUnits) {
			strBuilder.append(unitView.name);
			strBuilder.append("\n");
		}

		final String str = strBuilder.toString();

		ErrorDialogManager.getInstance().showMultipleUnitsError(0, str);
	}

	public LogDumper(UnitListFragment owner) {
		this.owner = owner;
	}

}
