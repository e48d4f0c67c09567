package app.ui.settings;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.util.AppUtils;

/**
 * Shows the server lockout error when the client is locked out, or an authentication error
 * otherwise; the RequestCallback argument is not kept.
 */
public class HomeScreen implements Runnable {
    public final ApiClient client;

    @Override
    public void run() {
        if (AppUtils.isServerLockout(client)) {
            ErrorDialogManager.getInstance().showServerLockoutError(2);
        } else {
            ErrorDialogManager.getInstance().showAuthenticationError();
        }
    }

    public HomeScreen(RequestCallback retryTask, ApiClient apiClient) {
        client = apiClient;
    }
}
