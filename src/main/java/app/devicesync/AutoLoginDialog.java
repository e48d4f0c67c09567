/*
 * Runnable that shows an alert with the auto-login title, message and one OK button, but only when
 * the owning fragment's shouldAutoLogin check passes; otherwise it does nothing.
 */
package app.devicesync;

import android.app.AlertDialog;
import android.content.DialogInterface;

import us.peldarel.comfortcontrols.R;

public class AutoLoginDialog implements Runnable {
    public final UnitListFragment owner;

    public AutoLoginDialog(UnitListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.shouldAutoLogin()) {
            AlertDialog.Builder dlgbuilder = new AlertDialog.Builder(owner.activity);
            // Not cancellable, so back or an outside tap cannot close it; the OK button's default
            // dismissal is the only way out.
            dlgbuilder.setCancelable(false);
            dlgbuilder.setTitle(R.string.login_auto_title);
            dlgbuilder.setMessage(R.string.login_auto_msg);
            dlgbuilder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int btn) {
                }
            });
            dlgbuilder.show();
        }
    }
}
