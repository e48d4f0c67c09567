/*
 * Opens a communication error dialog for a unit: the server error when its useNodeIdName flag is
 * set, and the adapter error otherwise.
 */
package app.devicesync;

import app.dialog.ErrorDialogManager;

public class UpdateSwitchTask implements Runnable {
	public final UnitView group;

	public UpdateSwitchTask(UnitView group) {
		this.group = group;
	}

	@Override
	public void run() {
		if (group.unitData.info.useNodeIdName) {
			ErrorDialogManager.getInstance().showServerCommError(0);
		} else {
			ErrorDialogManager.getInstance().showAdapterCommError(0);
		}
	}

}
