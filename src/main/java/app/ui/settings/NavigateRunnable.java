/*
 * Runnable that asks the shared ErrorDialogManager to show its server-unverified error with
 * argument 2.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;

public class NavigateRunnable implements Runnable {
   public NavigateRunnable(ChangeLockFragment fragment) {
   }

   @Override
   public void run() {
      ErrorDialogManager.getInstance().showServerUnverifiedError(2);
   }
}
