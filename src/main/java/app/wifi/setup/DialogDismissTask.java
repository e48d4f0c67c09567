/*
 * Runnable that dismisses its SetupRunListener owner's progressDialog when a handler runs it.
 */
package app.wifi.setup;

/** 進捗ダイアログを消す */
public class DialogDismissTask implements Runnable {
  public final SetupRunListener owner;

  @Override
  public void run() {
    owner.progressDialog.dismiss();
  }

  public DialogDismissTask(SetupRunListener owner) {
    this.owner = owner;
  }
}
