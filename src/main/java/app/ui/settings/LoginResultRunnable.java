/*
 * Runs on the main handler to act on the result of a login request sent from LoginFragment. Error
 * results hide the progress indicator and show an error dialog with argument 0. Ordinal 5 shows a
 * non-cancelable error dialog, and ordinal 1 stores the login in history and shows the logged-in
 * screen. Whatever the branch, loginInProgress is cleared at the end so the login button works
 * again.
 */
package app.ui.settings;

import android.app.AlertDialog;

import java.util.HashMap;

import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.TokenParser;
import app.dialog.ErrorDialogManager;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class LoginResultRunnable implements Runnable {
  public final ResultCode status;

  public final LoginFragment.LoginResponseListener owner;

  public final Response2 response;

  public LoginResultRunnable(LoginFragment.LoginResponseListener owner, ResultCode status, Response2 response) {
    this.owner = owner;
    this.status = status;
    this.response = response;
  }

  @Override
  public void run() {
    // Branches on the enum's ordinal, so reordering ResultCode constants changes which branch each
    // code takes.
    switch (this.status.ordinal()) {
    default:
      owner.fragment.activity.showProgress(false);
      ErrorDialogManager.getInstance().showServerCommError(0);
      break;
    case 21:
      owner.fragment.activity.showProgress(false);
      ErrorDialogManager.getInstance().showServerLockoutError(0);
      break;
    case 20:
      owner.fragment.activity.showProgress(false);
      ErrorDialogManager.getInstance().showServerUnverifiedError(0);
      break;
    case 5: {
      LoginFragment fragment = owner.fragment;
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
      builder.setCancelable(false);
      builder.setTitle(fragment.G(R.string.common_error));
      builder.setMessage(fragment.G(R.string.login_error_msg));
      builder.setPositiveButton(fragment.G(R.string.common_ok), new DismissClickListener(fragment));
      builder.create().show();
      break;
    }
    case 1: {
      // The token is parsed from the response's parameter map and saved with the id and password
      // captured at click time, plus the fragment's two current checkbox flags.
      HashMap<String, String> params = response.info.getMap();
      MainActivity.appState.saveHistory(owner.loginId, owner.password,
          owner.fragment.autoLogin, owner.fragment.remember, TokenParser.parseToken(params));
      MainActivity.appState.setTermsAccepted(true);
      MainActivity.appState.accountStore.savePreferences();
      owner.fragment.activity.showLoggedInUi(owner.loginId);
      break;
    }
    } 
    owner.fragment.loginInProgress = false;
  }
}
