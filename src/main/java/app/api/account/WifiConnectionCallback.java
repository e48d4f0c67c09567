/*
 * Listener for the set_network_setting reply. When the setting succeeded on a DeviceNode whose
 * chipset is neither MarvellWireless nor Generation4, it sends a reboot; in every other case the
 * setup ends here with no further request.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

public class WifiConnectionCallback implements ResponseListener {
    public final WifiSetupSession session;

    public WifiConnectionCallback(WifiSetupSession session) {
        this.session = session;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient device, Response2 response) {
        ChipVendor vendor;
        // Reboot the adapter, except for MarvellWireless and Generation4 ones
        if (response.result != ResultCode.OK || !(device instanceof DeviceNode) || (vendor = ((DeviceNode) device).info.chipset) == ChipVendor.MarvellWireless || vendor == ChipVendor.Generation4) {
            return;
        }
        // The reboot reply goes to the listener of the request that started the setup. The reboot
        // is sent on the session's connection rather than on the device passed in.
        PropertyRequest props = new PropertyRequest();
        props.listener = this.session.wifiCallback.listener;
        RebootHandler rebootHandler = new RebootHandler();
        rebootHandler.sendReboot(this.session.connection, props);
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient device, Response2 response) {
    }
}
