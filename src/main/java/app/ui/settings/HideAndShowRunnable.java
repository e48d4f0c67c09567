/*
 * Hides the host OutOfHomeFragment's activity progress indicator, then shows the server lockout
 * error dialog with argument 2.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class HideAndShowRunnable implements Runnable {
  public final OutOfHomeFragment host;

  public HideAndShowRunnable(OutOfHomeFragment paramChangeLockFragment) {
    this.host = paramChangeLockFragment;
  }

  @Override
  public void run() {
    this.host.activity.showProgress(false);
    ErrorDialogManager.getInstance().showServerLockoutError(2);
  }
}
