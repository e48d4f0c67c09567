package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.aircon.remote.sdk.dispatch.device.ApiResponse;
import c.a.a.a.j.device.ResultCode;
import app.util.text.TextHelper;

import java.util.Map;

/**
 * Final step of the account flow: on OK it stores apw on deviceInfo and then assigns the port.
 */
public class ApwListener implements ResponseListener {
    public final DeviceSession owner;

    public ApwListener(DeviceSession owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(ApiClient session, ApiResponse response) {
        if (response.result == ResultCode.OK) {
            TextHelper.newBuilder("Result : ").append(response.result).toString();
            Map<String, String> params = (Map) response.data.getParams();
            // apw must be set before assignPort runs. A non-OK result goes to the task listener
            // instead.
            this.owner.deviceInfo.apw = (String) params.get("apw");
            DeviceSession.assignPort(this.owner);
            return;
        }
        this.owner.task.listener.onResponse(session, response);
    }

    @Override
    public void onFailure(ApiClient session, ApiResponse response) {
    }
}
