/*
 * Maps a ResultCode from a child-lock request to the matching ErrorDialogManager dialog; run shows
 * nothing for OK.
 */
package app.ui.settings;

import app.dialog.ErrorDialogManager;
import c.a.a.a.j.device.ResultCode;

public class DispatchResultRunnable implements Runnable {
   public final ChildLockFragment.ResultListener state;
   public final ResultCode result;

   @Override
   public void run() {
      if (this.result != ResultCode.OK) {
         if (this.result == ResultCode.UNKNOWN) {
            // An UNKNOWN result is shown as a server communication error when the unit's info has
            // useNodeIdName set, and as an adapter communication error otherwise.
            if (this.state.fragment.unit.info.useNodeIdName) {
               ErrorDialogManager.getInstance().showServerCommError(1);
            } else {
               ErrorDialogManager.getInstance().showAdapterCommError(1);
            }
         } else if (this.result == ResultCode.LPW_NG) {
            ErrorDialogManager.getInstance().showAuthenticateError(1);
         } else if (this.result == ResultCode.AUTH_NG) {
            ErrorDialogManager.getInstance().showAuthenticationError();
         } else if (this.result == ResultCode.TRUST_NG) {
            ErrorDialogManager.getInstance().showServerUnverifiedError(2);
         }else if (this.result == ResultCode.EXPIRE || this.result == ResultCode.ACCOUNT_NG) {
            ErrorDialogManager.getInstance().showServerTimeoutError();
         } else {
            ErrorDialogManager.getInstance().showSetError(1);
         }
      }
   }

   public DispatchResultRunnable(ChildLockFragment.ResultListener fragment, ResultCode result) {
      this.state = fragment;
      this.result = result;
   }
}
