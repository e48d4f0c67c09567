/*
 * Receives the set_account outcome through handleRefresh. On success it sends set_remote_method
 * again with the session's values, this time reporting straight to the task listener; otherwise
 * the failure goes to that listener's handleRefresh. handleUpdate is ignored.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

public class RemoteMethodCallback implements ResponseListener {
    public final DeviceSession session;

    @Override
    public void handleUpdate(ApiClient connection, Response2 response) {
    }

    @Override
    public void handleRefresh(ApiClient connection, Response2 response) {

        if (response.result == ResultCode.OK) {
            DeviceSession.sendRemoteMethod(session, session.task.listener);
        } else {
            session.task.listener.handleRefresh(connection, response);
        }
    }

    public RemoteMethodCallback(DeviceSession session) {
        this.session = session;
    }
}
