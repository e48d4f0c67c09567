/*
 * Starts the remote-method step after a notice-settings reply. On success it sets method to "home
 * only", copies notice_ip_int and notice_sync_int from the reply into the session, and sends
 * set_remote_method with SpwCallback, which then requests the spw. Other results go to the task
 * listener's handleUpdate.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import java.util.Map;

public class NoticeCallback implements ResponseListener {
    public final DeviceSession session;

    @Override
    public void handleUpdate(ApiClient connection, Response2 response) {

        if (response.result == ResultCode.OK) {

            Map params = response.info.getMap();

            session.method = "home only";
            session.noticeIp = (String) params.get("notice_ip_int");
            session.noticeSync = (String) params.get("notice_sync_int");

            SpwCallback callback = new SpwCallback(this);
            DeviceSession.sendRemoteMethod(session, callback);
        } else {
            session.task.listener.handleUpdate(connection, response);
        }
    }

    @Override
    public void handleRefresh(ApiClient connection, Response2 response) {

    }

    public NoticeCallback(DeviceSession session) {
        this.session = session;
    }
}
