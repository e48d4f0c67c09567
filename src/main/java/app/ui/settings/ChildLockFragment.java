/*
 * Sends an isLock=1 DKLookAdapterSetting request for unit as soon as the view is built, and the
 * matching isLock=0 request from X(). Only the first request has a listener: ResultListener takes
 * the refresh reply and hands its ResultCode to DispatchResultRunnable through
 * MainActivity.mainHandler. unit is never assigned here, so whoever creates the fragment must set
 * it before the view is created.
 */
package app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ChildLockFragment extends Fragment
{
    public MainActivity activity;
    public DeviceNode unit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.connection_test, container, false);

        activity = (MainActivity) o();
        activity.updateActionBar(G(R.string.conn_test_title), 2);

        // Both the properties list and the body map name the same key, isLock; the request in X()
        // repeats this shape with only the value changed to 0.
        PropertyRequest r = new PropertyRequest();
        ApiRequestBody p = new ApiRequestBody();
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("isLock", "1");
        r.properties.add("isLock");
        p.map = m;
        r.info = p;
        r.kind = RequestType.DKLookAdapterSetting;
        r.listener = new ResultListener(this);
        AppSession.connection.processSet(unit, r);
        return v;
    }

    @Override
    public void X()
    {
        PropertyRequest r = new PropertyRequest();
        ApiRequestBody p = new ApiRequestBody();
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("isLock", "0");
        r.properties.add("isLock");
        p.map = m;
        r.info = p;
        r.kind = RequestType.DKLookAdapterSetting;
        // No listener is attached, so nothing here handles the reply to the isLock=0 request.
        r.listener = null;
        AppSession.connection.processSet(unit, r);
        D = true;
    }

    /**
     * The reply to the isLock=1 request; the result is shown by DispatchResultRunnable.
     */
    public static class ResultListener implements ResponseListener
    {
        public final ChildLockFragment fragment;

        public ResultListener(ChildLockFragment fragment)
        {
            this.fragment = fragment;
        }

        /**
         * Update replies are ignored for this request.
         */
        @Override
        public void handleUpdate(ApiClient c, Response2 r)
        {
        }

        @Override
        public void handleRefresh(ApiClient c, Response2 r)
        {
            // The result is posted rather than handled here, so DispatchResultRunnable runs later
            // as a separate handler task.
            ResultCode stat = r.result;
            MainActivity.mainHandler.post(new DispatchResultRunnable(this, stat));
        }
    }
}
