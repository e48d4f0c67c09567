/*
 * Listens for a device status call. Refresh callbacks are ignored. On an update, the result code
 * and the client go to a DeviceStatusTask posted on MainActivity.mainHandler, unless the owning
 * DeviceStatusFetcher has already finished.
 */
package app.banner;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

/**
 * Receives the status response off the UI thread and passes it to DeviceStatusTask on the main
 * handler.
 */
public class DeviceStatusCallback implements ResponseListener {
	/**
	 * Its finished flag is read on every update; the task receives this callback, through which
	 * owner stays reachable.
	 */
	public final DeviceStatusFetcher owner;

	public DeviceStatusCallback(DeviceStatusFetcher parent) {
		this.owner = parent;
	}

	/**
	 * Empty, so a handleRefresh call shows nothing to the user.
	 */
	@Override
	public void handleRefresh(ApiClient endpoint, Response2 packet) {
	}

	@Override
	public void handleUpdate(ApiClient endpoint, Response2 packet) {
		// Results are dropped once the screen has finished, so no dialogs appear over a closed
		// screen.
		if (owner.finished) return;

		ResultCode result = packet.result;

		String intId = String.valueOf(endpoint.getLabel());
		String resultString = String.valueOf(result);

		String paramString = packet.info.getMap().toString();

		// Posting defers the work until the handler runs it; the task gets the result code read
		// above and the client, not the info map.
		MainActivity.mainHandler.post(new DeviceStatusTask(this, result, endpoint));
	}
}
