/*
 * Wraps a task's completion for a DeviceContext. Progress is forwarded to the context listener,
 * and a successful refresh is reported as Running at 100 and passed on. A failed refresh triggers
 * a reboot request, whose completion DoneCallback reports together with the original failure.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ProgressListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.Progress;
import c.a.a.a.j.device.ProgressState;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.PropertyRequest;

import java.util.HashMap;

public class TaskCallback implements ProgressListener {

    public final DeviceContext context;
    public final ApiRequest task;

    @Override
    public void notifyStatus(ApiClient connection, Progress progress) {
        context.listener.notifyStatus(connection, progress);
    }

    @Override
    public void handleUpdate(ApiClient connection, Response2 response) {
    }

    @Override
    public void handleRefresh(ApiClient connection, Response2 response) {

        if (response.result == ResultCode.OK) {

            ProgressListener listener = context.listener;
            // Without a listener, a successful result is dropped silently.
            if (listener != null) {
                Progress progress = new Progress(ProgressState.Running, 100, task);
                try {
                    listener.notifyStatus(connection, progress);
                } catch (ClassCastException exception) {
                    // progress errors are ignored
                }
                context.listener.handleRefresh(connection, response);
            }
        } else {
            DoneCallback callback = new DoneCallback(context, task, response);
            // task must actually be a PropertyRequest, or this cast throws ClassCastException. The
            // same request object is reused, with its listener and body replaced, so the reboot
            // carries an empty parameter map.
            PropertyRequest request = (PropertyRequest) task;
            request.listener = callback;

            ApiRequestBody body = new ApiRequestBody();
            body.map = new HashMap<String, String>();
            request.info = body;

            RebootHandler handler = new RebootHandler();
            handler.sendReboot(connection, request);
        }
    }

    public TaskCallback(DeviceContext context, ApiRequest task) {
        this.context = context;
        this.task = task;
    }
}
