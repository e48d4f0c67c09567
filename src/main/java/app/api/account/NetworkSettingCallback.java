/*
 * Listener for the permit_wifi_connection reply that decides the next setup step. With mode "1" it
 * sends the network settings. Otherwise it compares the reported idx with the session mode and
 * sends another permit through WifiSetupSession.applyPermit, with "1" when they match and "0" when
 * not.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;

import java.util.Map;

public class NetworkSettingCallback implements ResponseListener {
    public final WifiSetupSession session;
    public final String mode;

    public NetworkSettingCallback(WifiSetupSession session, String mode) {
        this.session = session;
        this.mode = mode;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient device, Response2 response) {
        Map<String, String> params = response.info.getMap();
        this.session.index = params.get("idx");
        // A missing idx becomes the empty string, so the equals check below never runs on null.
        if (this.session.index == null) {
            this.session.index = "";
        }
        String currentMode = this.mode;
        String result = "1";
        if (currentMode.equals("1")) {
            this.session.applyNetworkSettings();
            return;
        }
        WifiSetupSession wifiSetupSession = this.session;
        // Example: idx "2" against session mode "2" gives "1", so the next callback is built with
        // mode "1" and applies the settings.
        if (!wifiSetupSession.index.equals(wifiSetupSession.mode)) {
            result = "0";
        }
        WifiSetupSession.applyPermit(wifiSetupSession, result);
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient device, Response2 response) {
    }
}
