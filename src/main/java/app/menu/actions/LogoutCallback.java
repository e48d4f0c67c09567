/*
 * Handles the reply to a log-out request. handleUpdate posts a runnable to
 * MainActivity.mainHandler that clears demo mode, pops back to the root fragment, shows the stored
 * fragment and dismisses the shared progress dialog. resp is never read, so every update reply
 * takes this path. handleRefresh ignores its reply.
 */
package app.menu.actions;

import androidx.fragment.app.Fragment;

import app.dialog.ProgressDialogHolder;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import us.peldarel.remoapp.MainActivity;

/**
 * Reply to the log-out sent when demo mode is left from the menu. On success the menu goes back
 * to the logged-out state and the given screen is shown; as in MainActivity.confirmLogout, a
 * failure leaves the progress dialog open.
 */
public class LogoutCallback implements ResponseListener {
    public final MainActivity activity;
    public final Fragment fragment;

    public LogoutCallback(MainActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void handleUpdate(ApiClient apiClient, Response2 resp) {
        // The reply comes on a network thread; the views are changed on the main looper.
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogoutCallback.this.activity.setDemoMode(false);
                LogoutCallback.this.activity.popToRootFragment();
                LogoutCallback.this.activity.showFragment(LogoutCallback.this.fragment);
                // The dialog is dismissed last, only after the stored fragment has been handed to
                // showFragment.
                ProgressDialogHolder.getInstance().progressDialog.dismiss();
            }
        });
    }

    @Override
    public void handleRefresh(ApiClient apiClient, Response2 resp) {
    }
}
