/*
 * Resets the PIN screen reached through LoginResultCallback.page: all four PIN images go back to
 * icon_pin_1, the incorrect-entry text becomes visible, and the PIN field is emptied so the next
 * entry starts from nothing.
 */
package app.ui.settings;

import android.view.View;

import us.peldarel.comfortcontrols.R;

public class ResetPinIconsTask implements Runnable {
    public final LoginResultCallback owner;

    @Override
    public void run() {
        owner.page.pinView1.setImageResource(R.drawable.icon_pin_1);
        owner.page.pinView2.setImageResource(R.drawable.icon_pin_1);
        owner.page.pinView3.setImageResource(R.drawable.icon_pin_1);
        owner.page.pinView4.setImageResource(R.drawable.icon_pin_1);
        owner.page.incorrectText.setVisibility(View.VISIBLE);
        owner.page.pinEditText.setText("");
    }

    public ResetPinIconsTask(LoginResultCallback h) {
        this.owner = h;
    }
}
