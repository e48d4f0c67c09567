package app.banner;

import app.util.AppUtils;
import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;

public class ConnectRunnable implements Runnable {
  public final ApiClient device;

  public ConnectRunnable(AuthResultHandler controller, ApiClient device) {
    this.device = device;
  }

    @Override
    public void run() {
        // The result of AppUtils.isServerLockout picks between the lockout error and the authentication error.
        if (AppUtils.isServerLockout(device)) {
            ErrorDialogManager.getInstance().showServerLockoutError(2);
        } else {
            ErrorDialogManager.getInstance().showAuthenticationError();
        }
    }
}
