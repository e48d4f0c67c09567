/*
 * Returns PinEntryFragment to an empty entry after the first code of the enter-twice flow: the
 * prompt asks for the code again, all four slots show empty, the incorrect message is hidden and
 * the field is cleared.
 */
package app.ui.settings;

import android.view.View;

import us.peldarel.comfortcontrols.R;

public class ResetPinRunnable implements Runnable {
   public final PinEntryFragment fragment;

   public ResetPinRunnable(PinEntryFragment pinEntryFragment) {
      this.fragment = pinEntryFragment;
   }

   @Override
   public void run() {
      PinEntryFragment target = this.fragment;
      target.explanationText.setText(this.fragment.G(R.string.childlock_re_enter_lock_code_msg));
      target = this.fragment;
      target.pinView1.setImageResource(R.drawable.icon_pin_1);
      target = this.fragment;
      target.pinView2.setImageResource(R.drawable.icon_pin_1);
      target = this.fragment;
      target.pinView3.setImageResource(R.drawable.icon_pin_1);
      target = this.fragment;
      target.pinView4.setImageResource(R.drawable.icon_pin_1);
      target = this.fragment;
      target.incorrectText.setVisibility(View.INVISIBLE);
      target = this.fragment;
      // Clearing fires afterTextChanged with length zero, and firstCode is left as it is, so the
      // next four digits are compared against it.
      target.pinEditText.setText("");

   }
}
