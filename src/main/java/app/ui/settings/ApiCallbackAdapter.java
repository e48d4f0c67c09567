/*
 * Turns refresh responses for the time settings screen into a ResponseDispatcher posted to the
 * main handler, so the follow-up request or error dialog runs on that handler's thread. Update
 * responses are ignored.
 */
package app.ui.settings;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

public class ApiCallbackAdapter implements ResponseListener {
    public final TimeSettingsFragment owner;

    public ApiCallbackAdapter(TimeSettingsFragment timeSettingsFragment) {
        this.owner = timeSettingsFragment;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient apiClient, Response2 response) {
        // Only the result code goes to the dispatcher, so the response object is not kept after
        // this call.
        ResultCode status = response.result;
        MainActivity.mainHandler.post(new ResponseDispatcher(this, status));
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient apiClient, Response2 response) {
    }
}
