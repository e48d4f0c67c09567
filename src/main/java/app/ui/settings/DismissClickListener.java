/*
 * Dialog button handler that, whichever button is pressed, hides the owning LoginFragment's
 * progress indicator and clears its loginInProgress flag.
 */
package app.ui.settings;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
   public final LoginFragment owner;

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.owner.activity.showProgress(false);
      this.owner.loginInProgress = false;
   }

   public DismissClickListener(LoginFragment owner) {
      this.owner = owner;
   }
}
