/*
 * Runs on the main thread after an authentication failure. It shows the server lockout error if
 * AppUtils reports this client as locked out, and the general authentication error otherwise.
 */
package app.banner;

import app.util.AppUtils;
import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;

public class AuthStateTask implements Runnable {
    public final ApiClient token;
    
    public AuthStateTask(StatusCallback statusCallback, ApiClient token) {
        this.token = token;
    }
    
    @Override
    public void run() {
        if (AppUtils.isServerLockout(this.token)) {
            ErrorDialogManager.getInstance().showServerLockoutError(2);
        } else {
            ErrorDialogManager.getInstance().showAuthenticationError();
        }
    }
}
