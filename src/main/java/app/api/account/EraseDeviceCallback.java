package app.api.account;

import app.home.control.core.remote.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestBody;
import app.home.control.core.remote.device.DeviceInfo;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.PropertyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the spw, then either assigns a port or sends erase_device, depending on reloadSpw.
 */
public class EraseDeviceCallback implements ResponseListener {
    public final DeviceSession session;
    public final boolean reloadSpw;

    @Override
    public void onResponse(ApiClient connection, Response2 response) {
        if (response.resultCode == ResultCode.OK) {

            Map params = response.body.getParams();
            DeviceInfo deviceInfo = session.deviceInfo;
            // The spw is saved before either branch, because both read it from deviceInfo.
            deviceInfo.spw = (String) params.get("spw");

            if (reloadSpw) {
                // When reloadSpw is true the chain goes on through port_assign and set_account.
                DeviceSession.assignPort(session);
            } else {
                SettingsRequest handler = new SettingsRequest();

                PropertyRequest request = new PropertyRequest();
                // The erase reply goes straight to the task listener, which ends the chain here.
                request.listener = session.task.listener;

                ApiRequestBody body = new ApiRequestBody();
                HashMap<String, String> eraseParams = new HashMap<String, String>();
                eraseParams.put("id", session.deviceInfo.id);
                request.paramKeys.add("id");
                eraseParams.put("spw", session.deviceInfo.spw);
                request.paramKeys.add("spw");
                eraseParams.put("port", session.deviceInfo.port);
                request.paramKeys.add("port");

                body.params = eraseParams;
                request.body = body;

                // Erase uses the static shared transport, not the session's own transport.
                ApiClient transport = DeviceSession.sharedTransport;
                handler.settings = request.listener;
                handler.transport = transport;
                handler.params = eraseParams;
                handler.sendPost(transport, "/common/erase_device", request, handler);
            }
        } else {
            session.task.listener.onResponse(connection, response);
        }
    }

    @Override
    public void onComplete(ApiClient connection, Response2 response) {
    }

    public EraseDeviceCallback(DeviceSession session, boolean reloadSpw) {
        this.session = session;
        this.reloadSpw = reloadSpw;
    }
}
