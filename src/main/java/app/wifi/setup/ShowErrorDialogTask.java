/*
 * Posted by ApRunFragment.onFinished when no returned device matched, this shows a non-cancelable
 * error alert that points to the FAQ. OK opens ErrorCode.getFaqUrl() through MainActivity.openUrl,
 * and Cancel pops back to the root fragment. J() is checked when the task runs and again inside
 * Cancel, so neither the alert nor the pop happens unless it holds at that moment.
 */
package app.wifi.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import c.a.a.a.j.device.ErrorCode;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ShowErrorDialogTask implements Runnable {
    public final ApRunFragment owner;

    public ShowErrorDialogTask(final ApRunFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.J()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this.owner.o());
            alert.setCancelable(false);
            alert.setTitle(R.string.common_error);
            alert.setMessage(R.string.refer_to_faq_msg);
            alert.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.class.cast(owner.o()).openUrl(ErrorCode.getFaqUrl());
                }
            });
            alert.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (owner.J()) {
                        MainActivity.class.cast(owner.o()).popToRootFragment();
                    }
                }
            });
            alert.show();
        }
    }
}
