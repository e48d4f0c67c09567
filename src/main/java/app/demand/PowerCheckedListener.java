/*
 * Keeps a timer's enabled flag in its WifiInfo in step with the row's switch, so the model follows
 * the toggle without the view being read back.
 */
package app.demand;

import android.widget.CompoundButton;

public class PowerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PowerItemView item;

    public PowerCheckedListener(PowerItemView item) {
        this.item = item;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.item.timerState.enabled = true;
        } else {
            this.item.timerState.enabled = false;
        }
    }
}
