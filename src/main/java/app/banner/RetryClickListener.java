package app.banner;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and puts the power buttons back to their icons.
 */
public class RetryClickListener implements DialogInterface.OnClickListener {
  public final RemoControlFragment screen;

  public RetryClickListener(RemoControlFragment screen) {
    this.screen = screen;
  }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RemoControlFragment screen = this.screen;
        screen.updatePowerIcons();
    }
}
