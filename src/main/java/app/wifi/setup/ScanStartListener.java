/*
 * Response listener for the WLAN connections screen's AP scan. handleUpdate posts a WifiScanTask
 * to the main handler to rebuild the SSID list, and handleRefresh ignores the reply.
 */
package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;

import us.peldarel.remoapp.MainActivity;

/** AP検索時のレスポンス処理 */
public class ScanStartListener implements ResponseListener {
  /**
   * WifiScanTask reaches the fragment's list, device, views and activity through this field.
   */
  public final WlanConnectionsFragment owner;

  @Override
  public void handleUpdate(ApiClient client, Response2 response) {
    MainActivity.mainHandler.post(new WifiScanTask(this));
  }

  @Override
  public void handleRefresh(ApiClient client, Response2 response) {

  }

  public ScanStartListener(WlanConnectionsFragment owner) {
    this.owner = owner;
  }
}
