/*
 * Reply listener that BasicInfoHandler uses. EXPIRE or ACCOUNT_NG opens the timeout dialog, and
 * any other result redraws the owner through a RefreshUnitsTask.
 */
package app.devicesync;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import us.peldarel.remoapp.MainActivity;

public class RefreshListener implements ResponseListener {

	public final UnitView owner;

	public RefreshListener(UnitView owner) {
		this.owner = owner;
	}

	@Override
	public void handleRefresh(ApiClient client, Response2 response) {
		// ignored
	}

	@Override
	public void handleUpdate(ApiClient client, Response2 response) {
		if (response.result == ResultCode.EXPIRE ||
			response.result == ResultCode.ACCOUNT_NG) {
			ErrorDialogManager.getInstance().showServerTimeoutError();
		} else {
			// Posted to the main handler so that the view work in RefreshUnitsTask runs on the
			// main thread.
			MainActivity.mainHandler.post(new RefreshUnitsTask(this, response));
		}
	}
}
