/*
 * Receives the reply to a time zone change and posts its result code to the main thread as a
 * TimeZoneResultTask; update replies are ignored.
 */
package app.timezone;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;

import us.peldarel.remoapp.MainActivity;

public class TimeZoneCallback implements ResponseListener {
    public final TimeZoneFragment fragment;
    
    public TimeZoneCallback(TimeZoneFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleRefresh(ApiClient token, Response2 response) {
        ResultCode status = response.result;
        // The task keeps this callback so it can reach the fragment that sent the request.
        MainActivity.mainHandler.post(new TimeZoneResultTask(this, status));
    }
    
    @Override
    public void handleUpdate(ApiClient token, Response2 response) {
    }
}
