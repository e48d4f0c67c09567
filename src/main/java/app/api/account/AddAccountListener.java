/*
 * Runs the add-account step of device setup. On an OK reply it stores the returned "key" as the
 * session's admin password. It then posts id, spw and that key to "/common/add_account_pp", and an
 * ApwListener receives that reply. A reply that is not OK goes unchanged to the owning session's
 * task listener, so the failure reaches whatever started the sequence.
 */
package app.api.account;

import app.thermostat.codec.PropertyRequest;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.util.text.TextHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AddAccountListener implements ResponseListener {
    public final DeviceSession owner;

    public AddAccountListener(DeviceSession owner) {
        this.owner = owner;
    }

    @Override
    public void handleRefresh(ApiClient session, Response2 response) {
    }

    @Override
    public void handleUpdate(ApiClient session, Response2 response) {
        if (response.result == ResultCode.OK) {
            TextHelper.newBuilder("Result : ").append(response.result).toString();
            Map<String, String> params = response.info.getMap();
            this.owner.adminPassword = (String) params.get("key");
            DeviceSession devSession = this.owner;
            Objects.requireNonNull(devSession);
            OutOfHomeSettingCall request = new OutOfHomeSettingCall();
            PropertyRequest prop = new PropertyRequest();
            prop.listener = new ApwListener(devSession);
            ApiRequestBody body = new ApiRequestBody();
            HashMap params2 = new HashMap();
            params2.put("id", devSession.deviceInfo.id);
            prop.properties.add("id");
            params2.put("spw", devSession.deviceInfo.spw);
            prop.properties.add("spw");
            // temp_key reads the adminPassword taken from this reply's "key" above, so that
            // assignment has to stay ahead of this line.
            params2.put("temp_key", devSession.adminPassword);
            prop.properties.add("temp_key");
            body.map = params2;
            prop.info = body;
            ApiClient apiClient = DeviceSession.sharedTransport;
            // With withExtras false, OutOfHomeSettingCall.onResult fills its setting from the
            // server reply and calls handleUpdate, not handleRefresh.
            request.withExtras = false;
            // onResult reports to settings, so setting it to the ApwListener sends the add-account
            // reply on to the next step.
            request.settings = prop.listener;
            request.session = apiClient;
            request.send(apiClient, "/common/add_account_pp", prop, request);
            return;
        }
        this.owner.task.listener.handleUpdate(session, response);
    }
}
