/*
 * Response listener for an AdapterRegisterFragment request that acts only on refresh results.
 * handleRefresh posts a ResultHandlerRunnable carrying the result code onto
 * MainActivity.mainHandler, and update responses are ignored.
 */
package app.ui.settings;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

public class AdapterRegisterCallback implements ResponseListener {
    public final AdapterRegisterFragment owner;

    public AdapterRegisterCallback(AdapterRegisterFragment fragment) {
        this.owner = fragment;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient apiClient, Response2 response) {
        ResultCode resultCode = response.result;
        String str = "Result: " + resultCode;
        // Posting hands the result to the handler's thread, whatever thread delivered the
        // response; the runnable gets this listener and, through its owner field, the fragment.
        MainActivity.mainHandler.post(new ResultHandlerRunnable(this, resultCode));
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient apiClient, Response2 response) {
    }
}
