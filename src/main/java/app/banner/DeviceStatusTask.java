/*
 * Handles the outcome of a device status check. Depending on the result code, it does one of three
 * things: reloads control parameters; blanks the local password and the DKNetStatus note before
 * showing the auth dialog; or reports a communication, authentication or lockout error. It then
 * requests the unit's basic info through AppSession.connection. That answer reaches
 * UpdateCallback, which posts DeviceUpdateTask, so the two tasks run in that order for one
 * refresh.
 */
package app.banner;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.PropertyRequest;
import app.util.AppUtils;

/**
 * Runs on the main thread (posted by DeviceStatusCallback) and turns one status result into UI. OK,
 * LPW_NG, UNKNOWN and any unlisted code fall through to the basic-info request; AUTH_NG does too.
 */
public class DeviceStatusTask implements Runnable {
	public final DeviceStatusCallback callback;
	public final ResultCode status;
	public final ApiClient device;

	public DeviceStatusTask(DeviceStatusCallback listener, ResultCode code, ApiClient device) {
		this.callback = listener;
		this.status = code;
		this.device = device;
	}

	@Override
	public void run() {
		if (status == ResultCode.OK) {
			callback.owner.screen.loadControlParams();
		} else if (status == ResultCode.LPW_NG) {
			callback.owner.unitInfo.setLocalPassword(true, "");
			try {
				// If the registry yields null for this unit, reading its note throws a
				// NullPointerException. The catch swallows it, so the auth dialog still appears.
				FlagState thisState = (FlagState) AppSession.deviceRegistry.lookup(callback.owner.unitInfo, ApiRequestKind.DKNetStatus);
				thisState.note = "";
			} catch (NullPointerException e) {
			}
			callback.owner.screen.showAuthErrorDialog();
		} else if (status == ResultCode.UNKNOWN) {
			callback.owner.screen.showCommErrorDialog();
		} else if (status == ResultCode.AUTH_NG) {
			if (AppUtils.isServerLockout(device)) {
				ErrorDialogManager.getInstance().showServerLockoutError(2);
			} else {
				ErrorDialogManager.getInstance().showAuthenticationError();
			}
		} else if (status == ResultCode.TRUST_NG) {
			// TRUST_NG, EXPIRE and ACCOUNT_NG return before the basic-info request; TRUST_NG
			// reposts the owner's UI update instead.
			DeviceStatusFetcher.postUiUpdate(callback.owner);
			return;
		} else if (status == ResultCode.EXPIRE || status == ResultCode.ACCOUNT_NG) {
			ErrorDialogManager.getInstance().showServerTimeoutError();
			return;
		} else {
			callback.owner.screen.updateStatusView(callback.owner.screen.unitStatus);
		}
		// Request the basic info; the answer is handled by UpdateCallback
		DeviceStatusFetcher screen = callback.owner;
		ApiRequest request = new PropertyRequest();
		request.kind = RequestType.DKBasicInfo;
		request.listener = new UpdateCallback(screen);
		AppSession.connection.processGet(screen.unitInfo, request);
	}
}
