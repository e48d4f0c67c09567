/*
 * Shows the server timeout error dialog when run; the callback passed to the constructor is not
 * kept.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ApplyNetworkTask implements Runnable {
  public ApplyNetworkTask(RequestCallback paramServerRequestHandler) {}

  @Override
  public void run() {
    ErrorDialogManager.getInstance().showServerTimeoutError();
  }
}
