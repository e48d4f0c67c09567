/*
 * Builds the non-cancelable connection error alert for ConnectionLostFragment and shows it only
 * while the activity is resumed. Its OK button dismisses the progress dialog and returns to
 * ApConnectionFragment.
 */
package app.wifi.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/** 接続エラーダイアログを出す */
public class ErrorAlertTask implements Runnable {
  public final ConnectionLostFragment fragment;

  @Override
  public void run() {
    // The dialog is hidden rather than dismissed before any check, so it is out of sight even when
    // J() ends the task early. Only the OK button dismisses it.
    fragment.progressDialog.hide();
    if (!fragment.J()) return;
    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
    builder.setTitle(R.string.common_error);
    String errMsg = fragment.G(R.string.setup_unit_msg_5) + "\n\n"
            + fragment.G(R.string.setup_unit_msg_6);
    builder.setMessage(errMsg);
    builder.setCancelable(false);
    builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface arg0, int arg1) {
        fragment.progressDialog.dismiss();
        fragment.activity.replaceFragment(new ApConnectionFragment(), true);
      }
    });
    // When not resumed the alert is built but never shown, and the progress dialog stays hidden.
    if(MainActivity.isResumed)
      builder.show();
  }

  public ErrorAlertTask(ConnectionLostFragment fragment) {
    this.fragment = fragment;
  }
}
