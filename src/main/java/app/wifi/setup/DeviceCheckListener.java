/*
 * Handles the reply to the firmware checksum request that ConnectResultCallback sends for
 * ordinal-2 chipsets. handleUpdate posts the dismissal of the connection-lost screen's progress
 * dialog. It then shows the connection error if no device was given, or opens the firmware update
 * screen for that device with the setup-wizard flag set.
 */
package app.wifi.setup;

import androidx.fragment.app.Fragment;

import app.firmware.ui.StartUpdateFragment;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import app.thermostat.codec.DeviceNode;

import us.peldarel.remoapp.MainActivity;

/** チェックサム要求のレスポンス処理 */
public class DeviceCheckListener implements ResponseListener {
  /**
   * May be null, which sends the flow to the connection error alert instead of the update screen.
   */
  public final DeviceNode deviceInfo;
  public final ConnectionLostFragment fragment;

  @Override
  public void handleUpdate(ApiClient client, Response2 response) {
    // Only a success response moves on. handleRefresh does nothing, so the dialog stays open.
    MainActivity.mainHandler.post(new ProgressDismissTask(this));
    if (deviceInfo == null) {
      ConnectionLostFragment.showConnectionError(fragment);
    } else {
      Fragment updateFragment = new StartUpdateFragment();
      ((StartUpdateFragment) updateFragment).device = deviceInfo;
      ((StartUpdateFragment) updateFragment).isFromSetupWizard = true;
      // The update screen is built either way but only shown while the activity is resumed, and it
      // is replaced directly rather than through the handler.
      if(MainActivity.isResumed)
        fragment.activity.replaceFragment(updateFragment, true);
    }
  }

  @Override
  public void handleRefresh(ApiClient client, Response2 response) {
  }

  public DeviceCheckListener(ConnectionLostFragment fragment, DeviceNode deviceInfo) {
    this.fragment = fragment;
    this.deviceInfo = deviceInfo;
  }
}
