/*
 * Listener for the reply that opens a setup session. It stores the returned session token on the
 * WifiSetupSession and starts the permit step, sending "1" when the session mode is "1" and "0"
 * otherwise.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;

import java.util.HashMap;

public class SessionCallback implements ResponseListener {
    public final WifiSetupSession session;

    public SessionCallback(WifiSetupSession session) {
        this.session = session;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient device, Response2 response) {
        HashMap<String, String> params = response.info.getMap();
        // The token is stored before applyPermit because the permit body sends session.session; a
        // missing key leaves it null.
        this.session.session = params.get("session");
        String currentMode = this.session.mode;
        String result = "1";
        WifiSetupSession wifiSetupSession = this.session;
        if (!currentMode.equals("1")) {
            result = "0";
        }
        WifiSetupSession.applyPermit(wifiSetupSession, result);
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient device, Response2 response) {
    }
}
