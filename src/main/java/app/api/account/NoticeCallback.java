package app.api.account;

import app.home.control.core.remote.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import java.util.Map;

/**
 * Handles the notice reply by setting a home-only method and sending it with SpwCallback as the
 * next step.
 */
public class NoticeCallback implements ResponseListener {
    public final DeviceSession session;

    @Override
    public void onResponse(ApiClient connection, Response2 response) {

        if (response.resultCode == ResultCode.OK) {

            Map params = response.body.getParams();

            // These three fields are the params sendRemoteMethod sends, so they are set before the
            // call.
            session.method = "home only";
            session.noticeIp = (String) params.get("notice_ip_int");
            session.noticeSync = (String) params.get("notice_sync_int");

            SpwCallback callback = new SpwCallback(this);
            DeviceSession.sendRemoteMethod(session, callback);
        } else {
            session.task.listener.onResponse(connection, response);
        }
    }

    @Override
    public void onComplete(ApiClient connection, Response2 response) {

    }

    public NoticeCallback(DeviceSession session) {
        this.session = session;
    }
}
