/*
 * Handles the reply to /common/get_spw. On success it stores the returned spw, then, depending on
 * reloadSpw, either starts port assignment or posts id, spw and port to /common/erase_device. The
 * erase reply goes through SettingsRequest straight to the session task's listener, so it is the
 * last step of that branch. Non-OK results go to the same listener through handleUpdate.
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

public class EraseDeviceCallback implements ResponseListener {
    public final DeviceSession session;
    public final boolean reloadSpw;

    @Override
    public void handleUpdate(ApiClient connection, Response2 response) {
        if (response.result == ResultCode.OK) {

            Map params = response.info.getMap();
            DeviceInfo deviceInfo = session.deviceInfo;
            // spw must be stored first, because both assignPort and the erase map below read it
            // back from session.deviceInfo.
            deviceInfo.spw = (String) params.get("spw");

            if (reloadSpw) {
                DeviceSession.assignPort(session);
            } else {
                SettingsRequest handler = new SettingsRequest();

                PropertyRequest request = new PropertyRequest();
                request.listener = session.task.listener;

                ApiRequestBody body = new ApiRequestBody();
                HashMap<String, String> eraseParams = new HashMap<String, String>();
                eraseParams.put("id", session.deviceInfo.id);
                request.properties.add("id");
                eraseParams.put("spw", session.deviceInfo.spw);
                request.properties.add("spw");
                eraseParams.put("port", session.deviceInfo.port);
                request.properties.add("port");

                body.map = eraseParams;
                request.info = body;

                // Unlike sendRemoteMethod, this uses the static sharedTransport, which is the
                // transport of the most recently created session.
                ApiClient transport = DeviceSession.sharedTransport;
                handler.settings = request.listener;
                handler.transport = transport;
                // SettingsRequest echoes these sent params, not the reply, into the response body
                // it hands to handleRefresh.
                handler.params = eraseParams;
                handler.sendWithHeaders(transport, "/common/erase_device", request, handler);
            }
        } else {
            session.task.listener.handleUpdate(connection, response);
        }
    }

    @Override
    public void handleRefresh(ApiClient connection, Response2 response) {
    }

    public EraseDeviceCallback(DeviceSession session, boolean reloadSpw) {
        this.session = session;
        this.reloadSpw = reloadSpw;
    }
}
