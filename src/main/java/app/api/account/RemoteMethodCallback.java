package app.api.account;

import app.home.control.core.remote.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

/**
 * Runs the remote-method step after a successful set_account reply.
 */
public class RemoteMethodCallback implements ResponseListener {
    public final DeviceSession session;

    @Override
    public void onResponse(ApiClient connection, Response2 response) {
    }

    @Override
    public void onComplete(ApiClient connection, Response2 response) {

        if (response.resultCode == ResultCode.OK) {
            // The task listener is passed as the callback, so this final step reports to it
            // directly.
            DeviceSession.sendRemoteMethod(session, session.task.listener);
        } else {
            session.task.listener.onComplete(connection, response);
        }
    }

    public RemoteMethodCallback(DeviceSession session) {
        this.session = session;
    }
}
