/*
 * Callback that asks the setup fragment to start a Wi-Fi scan when a device request succeeds,
 * passing on the fragment's scanRequested flag. Any other result code goes to onConnectFailed
 * together with the code.
 */
package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

/**
 * 要求が成功したらWi-Fiスキャンを要求するコールバック
 */
public class ConnectionCallback implements ResponseListener {

    public final DeviceSetupFragment parentFragment;

    public ConnectionCallback(DeviceSetupFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 response) {
        ResultCode result = response.result;
        if (result == ResultCode.OK) {
            DeviceSetupFragment.requestWifiScan(parentFragment, parentFragment.scanRequested);
        } else {
            parentFragment.onConnectFailed(true, result);
        }
    }

    /**
     * Refresh replies are ignored, and only handleUpdate moves the flow on.
     */
    @Override
    public void handleRefresh(ApiClient client, Response2 response) {
    }
}
