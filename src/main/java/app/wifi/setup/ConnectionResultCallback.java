/*
 * Handles the result of a device update: on an OK result it reads the cached network info for the
 * setup fragment's device and posts its SSID and security to the main handler for display. It then
 * sends a property get for the device's network setting, whose answer goes to a new
 * ConnectionCallback. Any other result is passed to the fragment's onConnectFailed. Refresh events
 * are ignored. Everything it reads or changes belongs to the DeviceSetupFragment given at
 * construction.
 */
package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.RequestDispatcher;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.wifi.WifiConfig;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import us.peldarel.remoapp.MainActivity;

/**
 * Handles the connection result and then requests the network setting
 *
 */
public class ConnectionResultCallback implements ResponseListener {

    public final DeviceSetupFragment setupFragment;
    public ConnectionResultCallback(DeviceSetupFragment setupFragment) {
        this.setupFragment = setupFragment;
    }

    @Override
    public void handleRefresh(ApiClient request, Response2 response) {}

    @Override
    public void handleUpdate(final ApiClient request, Response2 response) {
        ResultCode result = response.result;
        result.toString();
        if (result == ResultCode.OK) {
            // Load previous connection model/cache
            DeviceNode deviceParam = setupFragment.device;
            // The registry can return null when nothing is cached for this device and kind, and
            // the next two lines guard against that.
            WifiConfig response1 = (WifiConfig) setupFragment.activity.appState.deviceRegistry.lookup(deviceParam,
                    ApiRequestKind.DKNetNetworkInfo);
            // With no cached info both strings become empty, so SecurityStatusUpdater hides the
            // current SSID view and sets security to "0".
            String ssidValue = (response1 == null? "" : response1.basic.ssid);
            String securityValue = (response1 != null? response1.basic.security.toString() : "");
            // The view updates are posted to MainActivity's shared handler rather than done here,
            // so they run on that handler's thread.
            MainActivity.mainHandler.post(new SecurityStatusUpdater(this, ssidValue, securityValue));

            // Request the network setting of the device
            ConnectionCallback callback;
            DeviceSetupFragment fragmentParam = setupFragment;
            callback = new ConnectionCallback(fragmentParam);
            ApiRequest requestConnection = new PropertyRequest();
            requestConnection.kind = RequestType.DKNetworkSetting;
            requestConnection.listener = callback;

            AppSession currentAppState = setupFragment.activity.appState;
            RequestDispatcher requestHandler = currentAppState.connection;
            // The get goes through the session's dispatcher; its result reaches the
            // ConnectionCallback set as the request's listener, not this object.
            requestHandler.processGet(fragmentParam.device, requestConnection);
        } else {
            // The result code is passed on so the fragment can react to the specific failure;
            // NavigateAfterResultRunnable calls the same method with false and null on success.
            setupFragment.onConnectFailed(true, result);
        }
    }

}
