package app.banner;

import a.f.a.f_2;
import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;

public class ConnectRunnable implements Runnable {
  public final ApiClient device;

  public ConnectRunnable(AuthResultHandler controller, ApiClient device) {
    this.device = device;
  }

    @Override
    public void run() {
        // The result of f_2.J picks between the lockout error and the authentication error.
        if (f_2.J(device)) {
            ErrorDialogManager.getInstance().showServerLockoutError(2);
        } else {
            ErrorDialogManager.getInstance().showAuthenticationError();
        }
    }
}
