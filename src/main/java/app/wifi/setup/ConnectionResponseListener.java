/*
 * Reacts to a device reply for the WLAN connections screen. On a non-OK result it dismisses the
 * setup dialog and, if an ErrorDialogManager instance exists, posts an error display for that
 * result code. On OK it posts OpenDeviceFragmentTask to run 30 seconds later. handleUpdate ignores
 * replies.
 */
package app.wifi.setup;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.task.ResponseRunnable;

import us.peldarel.remoapp.MainActivity;

/** レスポンスの結果に応じてエラー表示または画面遷移を行う */
public class ConnectionResponseListener implements ResponseListener {
  public final WlanConnectionsFragment owner;

  @Override
  public void handleUpdate(ApiClient client, Response2 response) {

  }

  @Override
  public void handleRefresh(ApiClient client, Response2 response) {
    if (response.result != ResultCode.OK) {
      MainActivity.mainHandler.post(new DismissSetupDialogTask(this));
      ErrorDialogManager errorDialog = ErrorDialogManager.getInstance();
      // With no manager instance, only the dialog dismissal happens and no error is shown.
      if (errorDialog != null) {
        MainActivity.mainHandler.post(
                new ResponseRunnable(response.result, false, errorDialog, 2));
      }
    } else {
      // 30000L is milliseconds, so the next screen opens 30 seconds after the OK reply.
      MainActivity.mainHandler.postDelayed(new OpenDeviceFragmentTask(this), 30000L);
    }
  }

  public ConnectionResponseListener(WlanConnectionsFragment owner) {
    this.owner = owner;
  }
}
