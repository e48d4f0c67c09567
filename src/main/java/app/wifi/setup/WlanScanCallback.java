/*
 * Response listener for a WlanConnectionsFragment: each update posts a WlanSsidUpdater to
 * MainActivity.mainHandler, which refreshes the SSID view and requests a scan, while refresh
 * events are ignored.
 */
package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import us.peldarel.remoapp.MainActivity;

public class WlanScanCallback implements ResponseListener {
    public final WlanConnectionsFragment fragment;

    public WlanScanCallback(final WlanConnectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleUpdate(final ApiClient apiClient, final Response2 response) {
        MainActivity.mainHandler.post(new WlanSsidUpdater(this));
    }

    @Override
    public void handleRefresh(final ApiClient apiClient, final Response2 response) {
    }
}
