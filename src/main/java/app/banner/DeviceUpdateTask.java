/*
 * Applies the basic-info response once posted to MainActivity.mainHandler. On OK it copies the
 * unit's error code and holiday flag from owner.unitNames into the unit model and clears
 * isLoading. Authentication, trust and expiry failures show a dialog or repost the UI update and
 * return early. Other results hide the progress bar and refresh the operating mode.
 */
package app.banner;

import android.view.View;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.util.AppUtils;

public class DeviceUpdateTask implements Runnable {
	public final UpdateCallback callback;
	public final ResultCode status;
	public final ApiClient client;
	public final Response2 response;

	public DeviceUpdateTask(UpdateCallback callback, ResultCode status, ApiClient client, Response2 packet) {
		this.callback = callback;
		this.status = status;
		this.client = client;
		this.response = packet;
	}

	@Override
	public void run() {
		if (status == ResultCode.OK) {
			int errCode = 0;
			try {
				// A missing "err" entry also lands in the catch, since parseInt of null throws
				// NumberFormatException, so errCode stays 0.
				errCode = Integer.parseInt(callback.owner.unitNames.get("err"));
			} catch (NumberFormatException e) {
			}
			// Assumes the unit has at least one child.
			callback.owner.unitInfo.children.get(0).kind.status = errCode;
			if (callback.owner.unitNames.containsKey("en_hol")) {
				boolean holiday = callback.owner.unitNames.get("en_hol").equals("1");
				callback.owner.unitInfo.info.reachable = holiday;
			}
			callback.owner.isLoading = false;
		} else if (status == ResultCode.AUTH_NG) {
			if (AppUtils.isServerLockout(client)) {
				ErrorDialogManager.getInstance().showServerLockoutError(2);
			} else {
				ErrorDialogManager.getInstance().showAuthenticationError();
			}
			return;
		} else if (status == ResultCode.TRUST_NG) {
			DeviceStatusFetcher.postUiUpdate(callback.owner);
			return;
		} else if (response.result == ResultCode.EXPIRE || response.result == ResultCode.ACCOUNT_NG) {
			ErrorDialogManager.getInstance().showServerTimeoutError();
			return;
		}
		callback.owner.progressBar.setVisibility(View.GONE);
		callback.owner.screen.updateOperatingMode();
	}
}
