/*
 * Handles the reply to an earlier request for one unit. An EXPIRE or ACCOUNT_NG result opens the
 * server timeout dialog. Any other result chains a DKBasicInfo GET, and that reply goes to a
 * RefreshListener for the same UnitView.
 */
package app.devicesync;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.PropertyRequest;

public class BasicInfoHandler implements ResponseListener {
	public final UnitView owner;

	public BasicInfoHandler(UnitView owner) {
		this.owner = owner;
	}

	@Override
	public void handleRefresh(ApiClient client, Response2 response) {
	}

	@Override
	public void handleUpdate(ApiClient client, Response2 response) {
		if (response.result == ResultCode.EXPIRE ||
			response.result == ResultCode.ACCOUNT_NG) {
			ErrorDialogManager.getInstance().showServerTimeoutError();
		} else {
			// The follow-up request passes owner.unitData, so it targets the same unit. Refresh
			// callbacks do nothing here.
			ApiRequest request = new PropertyRequest();
			request.kind = RequestType.DKBasicInfo;
			request.listener = new RefreshListener(owner);
			owner.activity.appState.connection.processGet(owner.unitData, request);
		}
	}
}
