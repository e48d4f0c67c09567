/*
 * Shows the authentication error dialog when run; the LoginCallback passed in is not kept.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class DisconnectRunnable implements Runnable {
  public DisconnectRunnable(LoginCallback paramLoginCallback) {}

  @Override
  public void run() {
    ErrorDialogManager.getInstance().showAuthenticationError();
  }
}
