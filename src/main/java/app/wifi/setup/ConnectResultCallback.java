/*
 * Handles the device reported when the connection-lost screen retries its load, and picks the next
 * setup screen from the device's AP mode, detailed status and firmware state. onDevice acts only
 * on the first device, guarded by the handled flag. onFinished shows the error alert when a
 * resumed load ends with no results. Screens are swapped through the owning fragment's activity,
 * and alert and hide work is posted to the main handler.
 */
package app.wifi.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.core.CommandDispatcher;
import app.core.DeviceManager;
import app.devicesync.UnitStatus;
import app.firmware.ui.StartUpdateFragment;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.RequestDispatcher;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response3;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.ui.settings.AdapterRegisterFragment;

import us.peldarel.remoapp.MainActivity;

/**
 * {@link app.wifi.setup.ConnectionLostFragment} で リモコンデータ取得時に、デバイスの状態に応じて処理をする
 **/
public class ConnectResultCallback extends CommandDispatcher {
  /**
   * Owning screen: its activity performs every screen change here, and its progressDialog is
   * dismissed when a load finishes while the activity is not resumed.
   */
  public final ConnectionLostFragment fragment;
  /**
   * Set by the first onDevice call and never cleared in this class, so each load needs a fresh
   * callback; the continue button creates one per press.
   */
  public boolean handled = false;

  @Override
  public void onDevice(DeviceNode node) {
    // Returning early keeps a second device in the same load from replacing the screen the first
    // one chose.
    if (handled) return;
    handled = true;

    // Only ordinals 2 and 3 are handled in the switches below; any other chipset falls to default
    // and changes no screen.
    ChipVendor chip = node.info.chipset;
    boolean isAllow;

    // A device not in AP mode, or whose detailed status is NETWORK_ERROR, gets the error alert.
    // The status is resolved again in the next condition, so it can be computed twice for one
    // device.
    if(!node.info.isApMode() || UnitStatus.NETWORK_ERROR == UnitStatus.resolveStatusDetailed(fragment.activity,node,node.info.useNodeIdName)) {
        ConnectionLostFragment.showConnectionError(fragment);
    } else if(UnitStatus.UNIT_UNAUTHENTICATED == UnitStatus.resolveStatusDetailed(fragment.activity, node, node.info.useNodeIdName)) {
      AdapterRegisterFragment adapterRegisterFragment = new AdapterRegisterFragment();
      adapterRegisterFragment.unit = node;
      Bundle args = new Bundle();
      args.putBoolean("isFromSetupWizard", true);
      adapterRegisterFragment.setArguments(args);
      fragment.activity.replaceFragment(adapterRegisterFragment, true);
    } else {
      // True sends the device down the firmware path; false goes straight to the network setup
      // screens.
      isAllow = MainActivity.appState.needsFirmwareUpdate(node);
      if (isAllow) {
        // Ordinal 3 opens the update screen at once. Ordinal 2 first sends a checksum request and
        // lets DeviceCheckListener open the update screen when it answers.
        switch (chip.ordinal()) {
          case 3:
            Fragment startUpdateFragment = new StartUpdateFragment();
            ((StartUpdateFragment) startUpdateFragment).device = node;
            ((StartUpdateFragment) startUpdateFragment).isFromSetupWizard = true;
            fragment.activity.replaceFragment(startUpdateFragment, true);
            break;
          case 2:
            // ファームウェアのチェックサムを要求する
            ApiRequest request = new PropertyRequest();
            // The request kind and the body type must both be DKFWCheckSum.
            request.kind = RequestType.DKFWCheckSum;
            request.listener = new DeviceCheckListener(fragment, node);
            HashMap<String, String> params = new HashMap<>();
            // fwsize takes the value DeviceManager.readFirmwareVersion returns for the fixed key
            // string.
            params.put("fwsize", DeviceManager.readFirmwareVersion(fragment.activity, "STMicroWireless/2_9_0"));
            ApiRequestBody body = new ApiRequestBody();
            body.type = ApiRequestKind.DKFWCheckSum;
            body.map = params;
            request.info = body;
            // The reply is delivered to the DeviceCheckListener set above, which also dismisses
            // the progress dialog.
            AppSession.connection.processGet(node, request);
            break;
          default:
            break;
        }
      } else {
        // HideTask is posted for every chipset before the next screen is chosen, including
        // ordinals that no case handles.
        MainActivity.mainHandler.post(new HideTask(fragment));
        Fragment nextFragment = null;
        // The ordinals match the firmware branch, but the screens differ: ordinal 2 gets
        // WlanConnectionsFragment with the device set in its field, and ordinal 3 gets
        // DeviceSetupFragment.newInstance with the setup-wizard flag true.
        switch (chip.ordinal()) {
          case 2:
            nextFragment = new WlanConnectionsFragment();
            ((WlanConnectionsFragment) nextFragment).deviceInfo = node;
            fragment.activity.replaceFragment(nextFragment, true);
            break;
          case 3:
            nextFragment = DeviceSetupFragment.newInstance(node, true);
            fragment.activity.replaceFragment(nextFragment, true);
            break;
          default:
            break;
        }
      }
    }
  }

  @Override
  public void onFinished(Response3 response) {
    // While resumed, only an empty result list shows the error alert, and a non-empty one does
    // nothing here. When not resumed, only the progress dialog is dismissed, so no alert or screen
    // change is attempted.
    if (MainActivity.isResumed) {
      if (response.results.isEmpty()) {
        ConnectionLostFragment.showConnectionError(fragment);
      }
    } else {
      fragment.progressDialog.dismiss();
    }
  }

  /**
   * The dispatcher goes to CommandDispatcher, and the fragment is kept for screen changes and
   * dialog control.
   */
  public ConnectResultCallback(ConnectionLostFragment fragment, RequestDispatcher requestDispatcher) {
    super(requestDispatcher);
    this.fragment = fragment;
  }
}
