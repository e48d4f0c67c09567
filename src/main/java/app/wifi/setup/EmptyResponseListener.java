/*
 * ResponseListener that ignores both update and refresh replies. The WlanConnectionsFragment
 * passed to its constructor is not stored.
 */
package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;

/** レスポンスに対して何もしないリスナー */
public class EmptyResponseListener implements ResponseListener {
  
  public EmptyResponseListener(WlanConnectionsFragment owner) {

  }

  @Override
  public void handleUpdate(ApiClient client, Response2 response) {

  }

  @Override
  public void handleRefresh(ApiClient client, Response2 response) {

  }
}
