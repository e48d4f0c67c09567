/*
 * Finishes a task after the reboot request sent by TaskCallback completes. When a progress
 * listener is set, it reports Done at 99 and then hands the listener the response captured at
 * construction, not the one just received. With no listener, nothing is reported.
 */
package app.api.account;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ProgressListener;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.Progress;
import c.a.a.a.j.device.ProgressState;
import c.a.a.a.j.device.Response2;

public class DoneCallback implements ResponseListener {

    public final DeviceContext context;
    public final ApiRequest task;
    public final Response2 result;

    @Override
    public void handleUpdate(ApiClient connection, Response2 response) {
    }

    @Override
    public void handleRefresh(ApiClient connection, Response2 response) {

        ProgressListener listener = context.listener;
        if (listener != null) {
            Progress progress = new Progress(ProgressState.Done, 99, task);
            try {
                listener.notifyStatus(connection, progress);
            } catch (ClassCastException exception) {
                // progress errors are ignored
            }
            // result is the earlier failing response, so the caller sees why the task failed
            // rather than the outcome of the reboot request.
            context.listener.handleRefresh(connection, result);
        }
    }

    public DoneCallback(DeviceContext context, ApiRequest task, Response2 result) {
        this.context = context;
        this.task = task;
        this.result = result;
    }
}
