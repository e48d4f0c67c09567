/*
 * Callback interface through which one DeviceNode is handed to its implementer.
 */
package app.core;

import app.thermostat.codec.DeviceNode;

public interface DeviceCallback {

	void onDevice(DeviceNode device);

}
