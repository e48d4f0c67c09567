/*
 * Marks the given flag state as verified when a refresh callback arrives; update callbacks are
 * ignored and the session argument is not stored.
 */
package app.remote.dispatch;

import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.FlagState;

/**
 * Sets the flag's enabled field when the request fails.
 */
public class ReadyListener implements ResponseListener {
    public final FlagState flag;

    public ReadyListener(AppSession session, FlagState commandFlag) {
        flag = commandFlag;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 res) {
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 res) {
        flag.verified = true;
    }
}
