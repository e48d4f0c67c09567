/*
 * Maps a failed ResultCode for a unit to an error dialog. Codes without an explicit case fall back
 * to a server or adapter communication error, chosen by the unit's useNodeIdName flag.
 */
package app.devicesync;

import app.dialog.ErrorDialogManager;
import c.a.a.a.j.device.ResultCode;

public class StatusActionTask implements Runnable {
	public final UnitView group;
	public final ResultCode state;

	public StatusActionTask(UnitView group, ResultCode state) {
		this.group = group;
		this.state = state;
	}

	@Override
	public void run() {
		// ResultCode 의 순서값으로 분기한다.
		switch (state.ordinal()) {
			case 5:
			case 22:
				ErrorDialogManager.getInstance().showServerTimeoutError();
				break;
			case 8:
			case 11:
			case 12:
			case 17:
				ErrorDialogManager.getInstance().showSetError(0);
				break;
			case 16:
				ErrorDialogManager.getInstance().showAuthenticateError(0);
				break;
			default:
				if (group.unitData.info.useNodeIdName) {
					ErrorDialogManager.getInstance().showServerCommError(0);
				} else {
					ErrorDialogManager.getInstance().showAdapterCommError(0);
				}
		}
	}

}
