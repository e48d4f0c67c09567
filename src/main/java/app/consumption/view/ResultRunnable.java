/*
 * Shows the server lockout dialog, with argument 2, when AppUtils.isServerLockout reports it for
 * the stored client, and the authentication dialog otherwise; PowerUseFragment posts it for
 * AUTH_NG.
 */
package app.consumption.view;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.ApiClient;
import app.util.AppUtils;

public class ResultRunnable implements Runnable
{
    public final ApiClient result;

    public ResultRunnable(final ApiClient result)
    {
        super();
        this.result = result;
    }

    @Override
    public void run()
    {
        if (AppUtils.isServerLockout(this.result)) { ErrorDialogManager.getInstance().showServerLockoutError(2);
        } else { ErrorDialogManager.getInstance().showAuthenticationError(); }
    }
}
