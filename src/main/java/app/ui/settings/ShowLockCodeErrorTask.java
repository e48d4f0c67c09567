/*
 * Returns the owning PinEntryFragment to its lock-code prompt: the explanation shows
 * childlock_enter_lock_code_msg, all four PIN images reset to icon_pin_1, incorrectText shows
 * child_lock_mismatch_lock_code_msg and becomes visible, and the PIN field is cleared for a fresh
 * entry.
 */
package app.ui.settings;

import android.view.View;

import us.peldarel.comfortcontrols.R;

public class ShowLockCodeErrorTask implements Runnable {
    public final PinEntryFragment owner;

    @Override
    public void run() {
        owner.explanationText.setText(owner.G(R.string.childlock_enter_lock_code_msg));
        owner.pinView1.setImageResource(R.drawable.icon_pin_1);
        owner.pinView2.setImageResource(R.drawable.icon_pin_1);
        owner.pinView3.setImageResource(R.drawable.icon_pin_1);
        owner.pinView4.setImageResource(R.drawable.icon_pin_1);
        owner.incorrectText.setText(owner.G(R.string.child_lock_mismatch_lock_code_msg));
        owner.incorrectText.setVisibility(View.VISIBLE);
        owner.pinEditText.setText("");
    }

    public ShowLockCodeErrorTask(PinEntryFragment q) {
        this.owner = q;
    }
}
