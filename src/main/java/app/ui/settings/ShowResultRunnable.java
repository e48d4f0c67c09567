/*
 * Hides the change-password progress indicator and shows the server lockout dialog when
 * PresenterListener posts it for one result code.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class ShowResultRunnable implements Runnable {
   public final PresenterListener owner;

   public ShowResultRunnable(PresenterListener presenterListener) {
      this.owner = presenterListener;
   }

   @Override
   public void run() {
      ChangePasswordFragment fragment = this.owner.presenter;
      fragment.activity.showProgress(false);
      ErrorDialogManager.getInstance().showServerLockoutError(2);

   }
}
