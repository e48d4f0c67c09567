/*
 * Handles the reply to the port-assignment request. On success it stores the returned port in the
 * session's device info, then posts the device id, password and that port to /common/set_account,
 * and RemoteMethodCallback receives the outcome. Any other result code goes straight to the
 * session task's listener through handleUpdate, which ends the chain there.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.DeviceInfo;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.PropertyRequest;

import java.util.HashMap;
import java.util.Map;

public class AccountCallback implements ResponseListener {

    public final DeviceSession session;

    @Override
    public void handleUpdate(ApiClient connection, Response2 response) {
        if (response.result == ResultCode.OK) {

            Map params = response.info.getMap();
            DeviceInfo deviceInfo = session.deviceInfo;
            // The port has to be stored before the account map is built below, because the "port"
            // entry is read back from session.deviceInfo.
            deviceInfo.port = (String) params.get("port");

            RemoteMethodRequest handler = new RemoteMethodRequest();

            PropertyRequest request = new PropertyRequest();
            request.listener = new RemoteMethodCallback(session);

            ApiRequestBody body = new ApiRequestBody();
            HashMap<String, String> accountParams = new HashMap<String, String>();
            accountParams.put("id", session.deviceInfo.id);
            request.properties.add("id");
            accountParams.put("pw", session.deviceInfo.password);
            request.properties.add("pw");
            accountParams.put("port", session.deviceInfo.port);
            request.properties.add("port");

            body.map = accountParams;
            request.info = body;

            ApiClient transport = session.transport;
            // With fixed params on, RemoteMethodRequest answers through handleRefresh and fills
            // its response body from accountParams, the values that were sent, rather than from
            // the reply.
            handler.useFixedParams = true;
            handler.settings = request.listener;
            handler.transport = transport;
            handler.fixedParams = accountParams;
            handler.sendWithHeaders(transport, "/common/set_account", request, handler);
        } else {
            session.task.listener.handleUpdate(connection, response);
        }
    }

    @Override
    public void handleRefresh(ApiClient connection, Response2 response) {
    }

    public AccountCallback(DeviceSession session) {
        this.session = session;
    }
}
