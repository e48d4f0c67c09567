package app.core;

import c.a.a.a.j.device.Response3;

/**
 * onSynced delivers results; onFinished ends a load with its status, OK or not.
 */
public interface ResultListener {

	void onSynced(Response3 response);

	void onFinished(Response3 response);

}
