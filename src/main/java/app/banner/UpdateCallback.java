/*
 * Receives the basic-info response and replays it on MainActivity.mainHandler as a
 * DeviceUpdateTask; refresh notices are ignored.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

public class UpdateCallback implements ResponseListener {
	public final DeviceStatusFetcher owner;

	public UpdateCallback(DeviceStatusFetcher parent) {
		this.owner = parent;
	}

	@Override
	public void handleRefresh(ApiClient endpoint, Response2 packet) {
	}

	@Override
	public void handleUpdate(ApiClient endpoint, Response2 packet) {
		// Responses arriving after the owner is finished are dropped before any task is posted.
		if (owner.finished) return;

		ResultCode result = packet.result;
		MainActivity.mainHandler.post(new DeviceUpdateTask(this, result, endpoint, packet));
	}
}
