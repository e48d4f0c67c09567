/*
 * Receives the reply to the unregister request sent by AuthUnregisterFragment and routes it by
 * result ordinal. Ordinal 1 navigates, 21 posts the authentication error, and any other value
 * posts the adapter-communication error. All work is posted to MainActivity.mainHandler; update
 * replies are ignored.
 */
package app.ui.settings;

import android.os.Handler;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import us.peldarel.remoapp.MainActivity;

public class UnregisterCallback implements ResponseListener {
    public final AuthUnregisterFragment owner;
    public final int mode;

    public UnregisterCallback(AuthUnregisterFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void handleRefresh(ApiClient request, Response2 response) {
        response.result.toString();
        // Branching uses ordinal(), so reordering the ResultCode constants changes which results
        // reach each path.
        int ordinal = response.result.ordinal();
        if (ordinal != 1) {
            Handler handler;
            Runnable runnable;
            if (ordinal != 21) {
                handler = MainActivity.mainHandler;
                runnable = new ShowErrorRunnable(this);
            } else {
                handler = MainActivity.mainHandler;
                runnable = new ShowLogoutRunnable(this);
            }
            handler.post(runnable);
        } else {
            MainActivity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Modes 0 (oneself) and 2 (all) return to the root fragment. Mode 1 (others),
                    // or any other value, calls e() on the owner's fragment manager only when its
                    // d() is above zero.
                    int i = UnregisterCallback.this.mode;
                    if (i != 0 && i != 2) {
                        if (UnregisterCallback.this.owner.fragmentManager.d() > 0) {
                            UnregisterCallback.this.owner.fragmentManager.e();
                        }
                    } else {
                        UnregisterCallback.this.owner.activity.popToRootFragment();
                    }
                }
            });
        }
    }

    @Override
    public void handleUpdate(ApiClient request, Response2 response) {
        // no-op
    }
}
