/*
 * Gives a device's lock screen two choices: one opens a PIN entry screen to change the code, and
 * the other asks for confirmation and then sends a lock-password setting request whose new_lpw
 * value is empty. On an OK reply, the device's local password state is cleared, a net-status
 * entry's note is blanked and a basic-info request follows, and LoginCallback handles that reply.
 * Other result codes hand a runnable to the main handler or the UI thread. Nothing in this class
 * assigns device, so whoever creates the fragment must set it before the view is built, because W
 * reads it for the action bar title.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.remote.dispatch.AppSession;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ChangeLockFragment extends Fragment implements View.OnClickListener {
  /**
   * Set in W from o(). It is used to swap in the PIN screen and to run the trust-failure step on
   * the UI thread.
   */
  public MainActivity activity;

  /**
   * Copied from r in W. LoginCallback reads it to decide whether to remove the content-frame
   * fragment after the basic-info reload.
   */
  public a.i.a.h fragmentManager;

  public DeviceNode device;

  public LinearLayout lockOffLayout;

  public LinearLayout changeCodeLayout;

  /**
   * Inflates change_lock, points both rows at this fragment's onClick and titles the action bar
   * with the device's unit name.
   */
  @Override
  public View W(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    View view = paramLayoutInflater.inflate(R.layout.change_lock, paramViewGroup, false);
    this.activity = (MainActivity)o();
    this.fragmentManager = this.r;
    this.lockOffLayout = (LinearLayout)view.findViewById(R.id.lock_off);
    this.lockOffLayout.setOnClickListener(this);
    this.changeCodeLayout = (LinearLayout)view.findViewById(R.id.change_code);
    this.changeCodeLayout.setOnClickListener(this);
    ((MainActivity)o()).updateActionBar(app.util.AppUtils.getUnitName(this.device), 2);
    return view;
  }

  /**
   * Routes by view id: change_code opens the PIN screen at once, lock_off asks for confirmation
   * first, and any other id is ignored.
   */
  @Override
  public void onClick(View paramView) {
    int i = paramView.getId();
    if (i == R.id.change_code) {
      PinEntryFragment pinEntryFragment = new PinEntryFragment();
      pinEntryFragment.controller = this.device;
      // With isRetry true, DialogDismissListener takes its longer path when the PIN dialog is
      // closed: it removes the content-frame fragment and calls navigator.e() an extra time.
      pinEntryFragment.isSettingNew = false;
      pinEntryFragment.isRetry = true;
      this.activity.replaceFragment(pinEntryFragment, true);
      return;
    }
    if (i != R.id.lock_off)
      return;
    // Only the OK button sends anything. Cancel's listener is empty, and the dialog is cancelable,
    // so it can also be dismissed without a request.
    AlertDialog.Builder builder = new AlertDialog.Builder(o());
    builder.setMessage(G(R.string.child_lock_turn_off_dialog_msg));
    builder.setPositiveButton(G(R.string.common_ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface param1DialogInterface, int param1Int) {
            // Built only inside the OK handler, so dismissing the dialog leaves both the device
            // object and the server untouched.
            ApiRequest apiRequest = new PropertyRequest();
            apiRequest.kind = RequestType.DKLockPasswordSetting;
            // handleUpdate is left empty, so all handling of the set reply happens in
            // handleRefresh.
            apiRequest.listener = new ResponseListener() {
                @Override
                public void handleUpdate(ApiClient param2ApiClient, Response2 param2Response2) {}
                
                @Override
                public void handleRefresh(ApiClient param2ApiClient, Response2 param2Response2) {
                  ResultCode resultCode = param2Response2.result;
                  // Only OK changes local state. Every other code leaves the device object as it
                  // was and just schedules a runnable.
                  if (resultCode == ResultCode.OK) {
                    ChangeLockFragment.this.device.setLocalPassword(false, "");
                    // If the registry lookup yields null, the field write throws
                    // NullPointerException. Catching it lets the basic-info reload below still
                    // run.
                    try {
                      ((FlagState)AppSession.deviceRegistry.lookup(ChangeLockFragment.this.device, ApiRequestKind.DKNetStatus)).note = "";
                    } catch (NullPointerException nullPointerException) {}
                    // Reload the basic info of the device after the lock was removed
                    ApiRequest basicInfoRequest = new PropertyRequest();
                    basicInfoRequest.kind = RequestType.DKBasicInfo;
                    // LoginCallback acts in its handleUpdate: it may post an error runnable, and
                    // it removes the content-frame fragment when fragmentManager.d() is above
                    // zero.
                    basicInfoRequest.listener = new LoginCallback(ChangeLockFragment.this);
                    // The basic-info request carries an empty parameter map, so only its type
                    // identifies it.
                    HashMap<String, String> basicInfoParams = new HashMap<>();
                    ApiRequestBody basicInfoBody = new ApiRequestBody();
                    basicInfoBody.map = basicInfoParams;
                    basicInfoBody.type = ApiRequestKind.DKBasicInfo;
                    basicInfoRequest.info = basicInfoBody;
                    AppSession.connection.processGet(ChangeLockFragment.this.device, basicInfoRequest);
                    return;
                  } 
                  if (resultCode == ResultCode.UNKNOWN) {
                    if (ChangeLockFragment.this.device.info.configured) {
                      MainActivity.mainHandler.post(new CacheFetchRunnable(this));
                      return;
                    } 
                    MainActivity.mainHandler.post(new CacheSyncRunnable(this));
                    return;
                  } 
                  if (resultCode == ResultCode.AUTH_NG) {
                    MainActivity.mainHandler.post(new CacheWarmRunnable(this));
                    return;
                  } 
                  if (resultCode == ResultCode.TRUST_NG) {
                    // TRUST_NG goes through the activity's runOnUiThread instead of mainHandler,
                    // the same route LoginCallback uses for this code.
                    ChangeLockFragment.this.activity.runOnUiThread(new NavigateRunnable(ChangeLockFragment.this));
                    return;
                  } 
                  // Each branch above returns right after acting. So any code not matched there
                  // ends here, including a null result, since the checks use ==.
                  MainActivity.mainHandler.post(new ShowSetErrorRunnable(this));
                }
              };
            // The set body holds a single entry, new_lpw, with an empty value; no other parameter
            // is sent.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("new_lpw", "");
            ApiRequestBody apiRequestBody = new ApiRequestBody();
            apiRequestBody.map = hashMap;
            apiRequestBody.type = ApiRequestKind.DKLockPasswordSetting;
            apiRequest.info = apiRequestBody;
            // Sent through the shared AppSession.connection, the same object that later sends the
            // basic-info processGet.
            AppSession.connection.processSet(ChangeLockFragment.this.device, apiRequest);
          }
        });
    builder.setNegativeButton(G(R.string.common_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface param1DialogInterface, int param1Int) {}
        });
    builder.setCancelable(true);
    builder.create().show();
  }
}
