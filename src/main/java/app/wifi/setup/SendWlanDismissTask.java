/*
 * Runnable posted from SendWlanInfoFragment.onFinished that dismisses that fragment's progress
 * dialog when the handler runs it.
 */
package app.wifi.setup;

/** 進捗ダイアログを消す */
public class SendWlanDismissTask implements Runnable {
  public final SendWlanInfoFragment fragment;

  @Override
  public void run() {
    fragment.progressDialog.dismiss();
  }

  public SendWlanDismissTask(SendWlanInfoFragment fragment) {
    this.fragment = fragment;
  }
}
