/*
 * Receives the result of a password-change request for ChangePasswordFragment and posts the
 * matching UI step to the main handler. Success hides the progress indicator and navigates, and
 * other results show an error or reset the screen through small task classes.
 */
package app.ui.settings;

import android.os.Handler;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import us.peldarel.remoapp.MainActivity;

public class PresenterListener implements ResponseListener {
   public final ChangePasswordFragment presenter;

   @Override
   public void handleUpdate(ApiClient client, Response2 response) {
   }

   @Override
   public void handleRefresh(ApiClient client, Response2 response) {
      // The branches use raw ordinals of the result enum (1 success, 5 old-password error, 20
      // reset, 21 lockout dialog), so reordering or inserting enum constants changes which branch
      // runs.
      int ordinal = response.result.ordinal();
      Handler handler;
      if (ordinal != 1) {
         if (ordinal != 5) {
            handler = MainActivity.mainHandler;
            Runnable task;
            if (ordinal != 20) {
               if (ordinal != 21) {
                  // Any other result only dismisses the progress indicator.
                  MainActivity.mainHandler.post(new ProgressDismissTask(this.presenter));
                  return;
               }

               task = new ShowResultRunnable(this);
            } else {
               task = new ResetStateTask(this);
            }

            handler.post(task);
         } else {
            handler = MainActivity.mainHandler;
            // An old-password error is handed to its own task, which receives the fragment rather
            // than this listener.
            handler.post(new ShowOldPasswordErrorTask(this.presenter));
         }
      } else {
         // This success path is posted to the main handler like the other branches.
         final ChangePasswordFragment fragment = this.presenter;
         MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
               fragment.activity.showProgress(false);
               fragment.navigator.e();
            }
         });
      }

   }

   public PresenterListener(ChangePasswordFragment changePasswordFragment) {
      this.presenter = changePasswordFragment;
   }
}
