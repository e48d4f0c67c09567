/*
 * Runnable posted from ScanSsidFragment.onFinished that dismisses that fragment's progress dialog
 * when the handler runs it.
 */
package app.wifi.setup;

/** 進捗ダイアログを消す */
public class ScanDialogDismissTask implements Runnable {
  public final ScanSsidFragment owner;

  @Override
  public void run() {
    owner.progressDialog.dismiss();
  }

  public ScanDialogDismissTask(ScanSsidFragment owner) {
    this.owner = owner;
  }
}
