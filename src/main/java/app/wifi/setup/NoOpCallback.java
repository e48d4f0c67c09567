/*
 * Response listener that ignores both update and refresh replies. The fragment passed to the
 * constructor is not stored.
 */
package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;

public class NoOpCallback implements ResponseListener {

    public NoOpCallback(SsidPasswordFragment ssidPasswordFragment) {
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 response) {
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 response) {
    }
}
