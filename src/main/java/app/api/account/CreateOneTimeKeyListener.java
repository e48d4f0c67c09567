/*
 * Starts account setup. On an OK reply it switches the session's method to "polling" and stores
 * the notice_ip_int and notice_sync_int values. If the session params already hold "apw", it goes
 * straight to DeviceSession.fetchSpw. Otherwise it posts the device id to
 * "/common/create_onetime_key_ex", whose reply passes through AddAccountListener and then
 * ApwListener. Replies that are not OK go to the session's task listener.
 */
package app.api.account;

import app.thermostat.codec.PropertyRequest;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CreateOneTimeKeyListener implements ResponseListener {
    public final DeviceSession owner;

    public CreateOneTimeKeyListener(DeviceSession owner) {
        this.owner = owner;
    }

    @Override
    public void handleRefresh(ApiClient session, Response2 response) {
    }

    @Override
    public void handleUpdate(ApiClient session, Response2 response) {
        if (response.result == ResultCode.OK) {
            Map<String, String> params = response.info.getMap();
            this.owner.method = "polling";
            this.owner.noticeIp = (String) params.get("notice_ip_int");
            this.owner.noticeSync = (String) params.get("notice_sync_int");
            // This checks the session's own params, not the reply map, so a session that already
            // carries apw never requests a new key.
            if (this.owner.params.containsKey("apw")) {
                DeviceSession.fetchSpw(this.owner, true);
                return;
            }
            DeviceSession devSession = this.owner;
            Objects.requireNonNull(devSession);
            CreateOneTimeKeyCall request = new CreateOneTimeKeyCall();
            PropertyRequest prop = new PropertyRequest();
            prop.listener = new AddAccountListener(devSession);
            ApiRequestBody body = new ApiRequestBody();
            HashMap params2 = new HashMap();
            params2.put("id", devSession.deviceInfo.id);
            // properties lists the keys placed in the body map, so each put is paired with an add
            // for the same name.
            prop.properties.add("id");
            body.map = params2;
            prop.info = body;
            ApiClient apiClient = DeviceSession.sharedTransport;
            // CreateOneTimeKeyCall has no withExtras flag, so AddAccountListener always receives
            // the reply through handleUpdate.
            request.settings = prop.listener;
            request.session = apiClient;
            request.send(apiClient, "/common/create_onetime_key_ex", prop, request);
            return;
        }
        this.owner.task.listener.handleUpdate(session, response);
    }
}
