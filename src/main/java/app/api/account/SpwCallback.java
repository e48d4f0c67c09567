/*
 * Receives the set_remote_method outcome through handleRefresh. On success it fetches the spw with
 * reloadSpw false, which leads to erasing the device; otherwise the failure goes to the task
 * listener's handleRefresh. It reaches the session only through the NoticeCallback it was created
 * with.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

public class SpwCallback implements ResponseListener {
    public final NoticeCallback notice;

    @Override
    public void handleUpdate(ApiClient connection, Response2 response) {
    }

    @Override
    public void handleRefresh(ApiClient connection, Response2 response) {

        if (response.result == ResultCode.OK) {
            DeviceSession.fetchSpw(notice.session, false);
        } else {
            notice.session.task.listener.handleRefresh(connection, response);
        }
    }

    public SpwCallback(NoticeCallback notice) {
        this.notice = notice;
    }
}
