/*
 * Hides the host OutOfHomeFragment's activity progress indicator, then shows the server
 * communication error dialog with argument 2.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class HideProgressRunnable implements Runnable {
  public final OutOfHomeFragment host;

  public HideProgressRunnable(OutOfHomeFragment paramChangeLockFragment) {
    this.host = paramChangeLockFragment;
  }

  @Override
  public void run() {
    this.host.activity.showProgress(false);
    ErrorDialogManager.getInstance().showServerCommError(2);
  }
}
