/*
 * Handles the result of a PIN check for a device. On success (ordinal 1) it stores the PIN as the
 * local password and notes it in the registry entry. It then waits for the API client to be idle,
 * updates the selected unit's row, and pops the fragment back stack. Each other result posts a
 * task to the main handler.
 */
package app.ui.settings;

import android.view.View;
import java.io.PrintStream;

import app.consumption.view.UnitItemView;
import app.devicesync.UnitView;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.Response2;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class NetStatusCallback implements ResponseListener {
    public final String deviceName;
    public final PinInputFragment host;

    public NetStatusCallback(PinInputFragment pinInputFragment, String str) {
        this.host = pinInputFragment;
        this.deviceName = str;
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleUpdate(ApiClient apiClient, Response2 response) {
        boolean z;
        // The branch is chosen by the result's ordinal, so reordering the ResultCode constants
        // changes which branch each code takes.
        switch (response.result.ordinal()) {
        case 1:
        {
            PinInputFragment pinInputFragment = this.host;
            String str = this.deviceName;
            int i = PinInputFragment.UNSET;
              PrintStream out = System.out;
             
              // The PIN is recorded on the device before the registry update, so it is stored even
              // if the lookup below fails.
              pinInputFragment.device.setLocalPassword(true, str);
              // If the lookup chain hits a null, the exception is caught and z is set to false
              // instead of aborting.
              try {
                  ((FlagState) pinInputFragment.activity.appState.deviceRegistry.lookup(pinInputFragment.device, ApiRequestKind.DKNetStatus)).note = str;

                z = true;
              } catch (NullPointerException e) {
                z = false;
              }
              // wait until the client is no longer busy
              while (true) {
                 if (z) {
                    if (host.activity.appState.client.isBusy()) {
                       try {
                          Thread.sleep(100);
                          z = true;
                          continue;
                       } catch (InterruptedException e2) {
                          z = false;
                          continue;
                       }
                    }
                    break;
                 }
                 z = true;
              }
              PinInputFragment pinInputFragment2 = this.host;
              UnitView unitView = pinInputFragment2.selectedDevice;
              // Marks the unit as authorized: shows the lock icon and the on/off buttons and
              // clears lockState and blocked. The buttons are hidden again when the app state is
              // not unlocked.
              if (unitView != null) {
                 unitView.authorizedIcon.setImageResource(R.drawable.icon_lock_2);
                 unitView.authorizedIcon.setVisibility(View.VISIBLE);
                 unitView.onButton.setVisibility(View.VISIBLE);
                 unitView.offButton.setVisibility(View.VISIBLE);
                 unitView.stateRightIcon.setVisibility(View.INVISIBLE);
                 unitView.lockState = false;
                 unitView.blocked = false;
                 if (!unitView.activity.appState.isUnlocked()) {
                    unitView.onButton.setVisibility(View.INVISIBLE);
                    unitView.offButton.setVisibility(View.INVISIBLE);
                 }
              }
              UnitItemView unitItemView = pinInputFragment2.session;
              if (unitItemView != null) {
                 unitItemView.stateView.setVisibility(View.GONE);
                 unitItemView.bindClickable();
              }
              PinInputFragment pinInputFragment3 = this.host;
              // The back stack is only popped when its count is above zero. An
              // IllegalStateException from the pop is caught, so the success path still returns
              // normally.
              if (pinInputFragment3.fragmentManager.d() > 0) {
                 try {
                    pinInputFragment3.fragmentManager.e();
                 } catch (IllegalStateException e3) {
                    pinInputFragment3.getClass().getSimpleName();
                 }
              }
        }
        return;
        // Non-success results are handled by posting tasks to the main handler. Any code not
        // listed falls to the default, which shows a communication error through LockStateTask.
        case 16:
            MainActivity.mainHandler.post(new ResetStatusTask(this));
            break;
        case 20:
            MainActivity.mainHandler.post(new ShowDialogTask(this));
            break;
        case 21:
            MainActivity.mainHandler.post(new DismissWaitDialogTask(this));
            break;
        default:
            MainActivity.mainHandler.post(new LockStateTask(this));
        }
    }

    @Override // app.remote.dispatch.ResponseListener
    public void handleRefresh(ApiClient apiClient, Response2 response) {
    }
}
