/*
 * Time picker dialog whose cancel button rolls the picker back to the last time given to
 * updateTime and then dismisses, while OK still reports the time through the OnTimeSetListener.
 * The constructor assigns both buttons to this dialog so that onClick sees them.
 */
package app.schedule.timer;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import us.peldarel.comfortcontrols.R;

public class CancelableTimePickerDialog extends TimePickerDialog {
  /**
   * Copy of the last time given to updateTime, which the cancel button restores.
   */
  public int hour, minute;

  public CancelableTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
    super(context, callBack, hourOfDay, minute, is24HourView);
    this.setButton(BUTTON_POSITIVE, context.getText(R.string.common_ok), this);
    this.setButton(BUTTON_NEGATIVE, context.getText(R.string.common_cancel), this);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case BUTTON_NEGATIVE:
        // restore the last time that was set before cancelling
        super.updateTime(hour, minute);
        // This path does not call super.onClick, so no time is delivered to the listener.
        this.cancel();
        break;
      case BUTTON_POSITIVE:
        super.onClick(dialog, which);
        break;
    }

  }

  @Override
  public void updateTime(int hourOfDay, int minuteOfHour) {
    super.updateTime(hourOfDay, minuteOfHour);
    this.hour = hourOfDay;
    this.minute = minuteOfHour;
  }
}
