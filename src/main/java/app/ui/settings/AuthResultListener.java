/*
 * Turns the result of an update reply into one of three UI tasks for the owning
 * TimeSettingsFragment, posted through MainActivity.mainHandler: AUTH_NG and TRUST_NG each get
 * their own runnable, and every other result, success included, gets StopPinRunnable.
 */
package app.ui.settings;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

public class AuthResultListener implements ResponseListener {
    public final TimeSettingsFragment owner;

    @Override
    public void handleUpdate(ApiClient c, Response2 r) {
        ResultCode result = r.result;
        String.valueOf(c.getLabel());
        String.valueOf(r.result);
        r.info.getMap().toString();

        if (result == ResultCode.AUTH_NG) {
            MainActivity.mainHandler.post(new AuthErrorRunnable(this));
        } else if (result == ResultCode.TRUST_NG) {
            MainActivity.mainHandler.post(new TrustNgRunnable(this));
        } else
            MainActivity.mainHandler.post(new StopPinRunnable(this));
    }

    public AuthResultListener(TimeSettingsFragment p) {
        this.owner = p;
    }

    /**
     * Refresh replies are ignored; only handleUpdate acts.
     */
    @Override
    public void handleRefresh(ApiClient c, Response2 r) {
    }
}
