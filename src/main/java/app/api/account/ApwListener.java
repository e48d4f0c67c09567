/*
 * Ends the account chain. On OK it copies the reply's "apw" value into the device info's password
 * and passes the session to DeviceSession.assignPort.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.util.text.TextHelper;

import java.util.Map;

public class ApwListener implements ResponseListener {
    public final DeviceSession owner;

    public ApwListener(DeviceSession owner) {
        this.owner = owner;
    }

    @Override
    public void handleUpdate(ApiClient session, Response2 response) {
        if (response.result == ResultCode.OK) {
            TextHelper.newBuilder("Result : ").append(response.result).toString();
            Map<String, String> params = (Map) response.info.getMap();
            this.owner.deviceInfo.password = (String) params.get("apw");
            DeviceSession.assignPort(this.owner);
            return;
        }
        // Any other result stops the chain here and goes to the task listener with the original
        // session and response.
        this.owner.task.listener.handleUpdate(session, response);
    }

    @Override
    public void handleRefresh(ApiClient session, Response2 response) {
    }
}
