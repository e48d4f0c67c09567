/*
 * Dialog confirm handler that stores the chosen value as the screen's power state and then pushes
 * that state to the unit.
 */
package app.banner;

import android.content.DialogInterface;

/** Applies the selected value and sends the control request. */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
  public final String selectedValue;
  public final RemoControlFragment screen;

  public ConfirmClickListener(RemoControlFragment screen, String selectedValue) {
    this.screen = screen;
    this.selectedValue = selectedValue;
  }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RemoControlFragment screen = this.screen;
        String powerValue = this.selectedValue;

        // The screen's timer is reset before the power state is written.
        screen.timerHandler.reset();
        // A null selection falls back to "0", so powerState2 is never set to null here.
        if (powerValue == null) {
            powerValue = "0";
        }
        screen.powerState2 = powerValue;

    screen.loadPowerIcons();

    // The icons are reloaded before the request is sent, so the screen already shows the new
    // state.
    screen.sendControlRequest(null);
    }
}
