package app.timezone;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.remote.dispatch.device.DeviceResponse;
import c.a.a.a.j.device.ResultCode;

import us.peldarel.remoapp.MainActivity;

public class TimeZoneCallback implements ResponseListener {
    public final TimeZoneFragment fragment;
    
    public TimeZoneCallback(TimeZoneFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Network results arrive off the UI thread, so the task is posted to the main handler before
     * any view is touched.
     */
    @Override
    public void onResult(ApiClient token, DeviceResponse response) {
        ResultCode status = response.resultCode;
        MainActivity.mainHandler.post(new TimeZoneResultTask(this, status));
    }
    
    /**
     * Failures reported through onError are ignored, so no dialog or list update follows them.
     */
    @Override
    public void onError(ApiClient token, DeviceResponse response) {
    }
}
