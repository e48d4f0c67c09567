/*
 * Accepts both update and refresh callbacks and does nothing with them; the session argument is
 * not kept.
 */
package app.remote.dispatch;

import c.a.a.a.j.device.Response2;

/**
 * Listener that ignores all responses.
 */
public class NoOpListener implements ResponseListener {
    public NoOpListener(AppSession session) {
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 res) {
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 res) {
    }
}
