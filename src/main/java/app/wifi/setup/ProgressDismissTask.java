/*
 * Runnable posted by DeviceCheckListener that dismisses the progress dialog of the
 * ConnectionLostFragment that listener holds.
 */
package app.wifi.setup;

/** 進捗ダイアログを消す */
public class ProgressDismissTask implements Runnable {
  public final DeviceCheckListener owner;

  @Override
  public void run() {
    owner.fragment.progressDialog.dismiss();
  }

  public ProgressDismissTask(DeviceCheckListener owner) {
    this.owner = owner;
  }
}
