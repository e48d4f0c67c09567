/*
 * Runnable that shows the authentication error dialog when it runs. The handler passed in is not
 * kept.
 */
package app.banner;

import app.dialog.ErrorDialogManager;

public class StopHeartbeatRunnable implements Runnable {
  public StopHeartbeatRunnable(DateTimeResultHandler handler) {
  }

    @Override
    public void run() {
        ErrorDialogManager.getInstance().showAuthenticationError();
    }

}
