/*
 * Dialog OK handler for SendWlanInfoFragment's failure alert. It replaces the current screen with
 * ManualApFragment through that fragment's activity.
 */
package app.wifi.setup;

import android.content.DialogInterface;

/** エラーダイアログのOK押下時の処理 */
public class ErrorOkClickListener implements DialogInterface.OnClickListener {
  public final SendWlanInfoFragment fragment;

  @Override
  public void onClick(DialogInterface arg0, int arg1) {
    fragment.activity.replaceFragment(new ManualApFragment(), true);
  }

  public ErrorOkClickListener(SendWlanInfoFragment fragment) {
    this.fragment = fragment;
  }
}
