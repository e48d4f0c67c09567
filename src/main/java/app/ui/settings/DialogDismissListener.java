/*
 * Click handler for a PinEntryFragment dialog. When the host's isRetry is set, it calls
 * navigator.e(), removes and commits away the fragment in content_frame, then calls navigator.e()
 * again; otherwise it calls navigator.e() once.
 */
package app.ui.settings;

import android.content.DialogInterface;

import us.peldarel.comfortcontrols.R;

public class DialogDismissListener implements DialogInterface.OnClickListener {
  public final PinEntryFragment host;

  public DialogDismissListener(PinEntryFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    PinEntryFragment pinEntryFragment;
    if (this.host.isRetry) {
      this.host.navigator.e();
      // Remove the fragment shown in the content frame before popping the back stack
      a.i.a.a_2 transaction = new a.i.a.a_2((a.i.a.i)this.host.navigator);
      transaction.p(this.host.navigator.a(R.id.content_frame));
      transaction.e();
      pinEntryFragment = this.host;
    } else {
      pinEntryFragment = this.host;
    }
    pinEntryFragment.navigator.e();
  }
}
