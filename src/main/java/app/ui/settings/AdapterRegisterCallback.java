package app.ui.settings;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.remote.dispatch.device.Response;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

/**
 * Receives the adapter registration set response and forwards its result code to the main thread,
 * where ResultHandlerRunnable acts on it.
 */
public class AdapterRegisterCallback implements ResponseListener {
    public final AdapterRegisterFragment owner;

    public AdapterRegisterCallback(AdapterRegisterFragment fragment) {
        this.owner = fragment;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void onSetResponse(ApiClient apiClient, Response response) {
        ResultCode resultCode = response.result;
        // Built but never used.
        String str = "Result: " + resultCode;
        MainActivity.mainHandler.post(new ResultHandlerRunnable(this, resultCode));
    }

    @Override // app.remote.dispatch.ResponseListener
    public void onGetResponse(ApiClient apiClient, Response response) {
    }
}
