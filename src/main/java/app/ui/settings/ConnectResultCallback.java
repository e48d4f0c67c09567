/*
 * Routes the reply to a connect request back to an OutOfHomeFragment. handleUpdate branches on the
 * ordinal of the result: ordinal 1 stores the returned id, port and pw on the fragment's unit
 * together with forceConnect, then posts a visibility update to the main handler. Ordinals 20 and
 * 21 and every other value each call a different static refresh method on the fragment.
 */
package app.ui.settings;

import java.util.HashMap;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import us.peldarel.remoapp.MainActivity;

public class ConnectResultCallback implements ResponseListener {
    public final OutOfHomeFragment connection;
    public final boolean forceConnect;

    @Override
    public void handleRefresh(ApiClient client, Response2 response2) {
        String str = connection.TAG;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 resp) {
        int ordinal = resp.result.ordinal();
        // Example: an ordinal of 5 matches none of 1, 20 or 21, so it falls through to
        // postRefresh.
        if (ordinal == 1) {
            HashMap<String, String> credentials = resp.info.getMap();
            connection.unit.setCredentials(forceConnect, credentials.get("id"), credentials.get("port"), credentials.get("pw"));
            MainActivity.mainHandler.post(new VisibilityUpdateRunnable(this));
        } else if (ordinal == 20) {
            OutOfHomeFragment.postRefreshSwitch(connection);
        } else if (ordinal != 21) {
            OutOfHomeFragment.postRefresh(connection);
        } else {
            OutOfHomeFragment.postRefreshLogin(connection);
        }
    }

    public ConnectResultCallback(OutOfHomeFragment outOfHome, boolean force) {
        connection = outOfHome;
        forceConnect = force;
    }
}
