/*
 * Puts the PIN page back to its starting state for results that LoginResultCallback does not
 * otherwise handle. It restores the prompt text, resets all four PIN icons to the same image,
 * shows the mismatch message and empties the entry field, so the next attempt starts blank.
 */
package app.ui.settings;

import android.view.View;

import us.peldarel.comfortcontrols.R;

public class ResetLockCodeViewsRunnable implements Runnable {
    public ResetLockCodeViewsRunnable(LoginResultCallback holder) {
        this.holder = holder;
    }

    public final LoginResultCallback holder;

    @Override
    public void run() {
        holder.page.explanationText.setText(R.string.childlock_enter_lock_code_msg);
        holder.page.pinView1.setImageResource(R.drawable.icon_pin_1);
        holder.page.pinView2.setImageResource(R.drawable.icon_pin_1);
        holder.page.pinView3.setImageResource(R.drawable.icon_pin_1);
        holder.page.pinView4.setImageResource(R.drawable.icon_pin_1);
        holder.page.incorrectText.setText(R.string.child_lock_mismatch_lock_code_msg);
        holder.page.incorrectText.setVisibility(View.VISIBLE);
        holder.page.pinEditText.setText("");
    }
}
