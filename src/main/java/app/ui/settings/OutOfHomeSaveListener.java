/*
 * Final step of the out-of-home password flow: it handles the basic-info read issued after a
 * successful set. It always clears progress first and stores the returned id, port and password on
 * unitState when the result is OK. Then, if MainActivity.isResumed, it makes the fragmentManager
 * call.
 */
package app.ui.settings;

import java.util.HashMap;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

public class OutOfHomeSaveListener implements ResponseListener {

    public final OutOfHomePasswordFragment fragment;

    public OutOfHomeSaveListener(OutOfHomePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient apiClient, Response2 response) {
        this.fragment.activity.showProgress(false);
        ResultCode resultCode = response.result;
        if (resultCode == ResultCode.OK) {
            HashMap<String, String> map = response.info.getMap();
            // Credentials come from the response map keys "id", "port" and "pw"; a missing key
            // passes null to setCredentials.
            this.fragment.unitState.setCredentials(true, map.get("id"), map.get("port"), map.get("pw"));
        } else {
            // Trust and authentication failures return before the fragmentManager call, while any
            // other failure still reaches it.
            if (resultCode == ResultCode.TRUST_NG) {
                OutOfHomePasswordFragment.showTrustError(this.fragment);
                return;
            }
            if (resultCode == ResultCode.AUTH_NG) {
                OutOfHomePasswordFragment.showAuthError(this.fragment);
                return;
            }
        }
        if (MainActivity.isResumed) {
            a.i.a.h fragmentManager = this.fragment.fragmentManager;
            fragmentManager.f(fragmentManager.c(2).a(), 0);
        }
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient apiClient, Response2 response) {
    }
}
