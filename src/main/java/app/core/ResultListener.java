package app.core;

import c.a.a.a.j.device.Response3;

/**
 * onSynced delivers results; onFailed also ends loads with an OK status in DeviceManager.
 */
public interface ResultListener {

	void onSynced(Response3 response);

	void onFailed(Response3 response);

}
