/*
 * Hides the progress indicator of the owning ChangePasswordFragment's activity and shows an error
 * dialog whose OK button clears the old, new and confirm password fields.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import us.peldarel.comfortcontrols.R;

public class ShowOldPasswordErrorTask implements Runnable {
    public final ChangePasswordFragment owner;

    @Override
    public void run() {
        owner.activity.showProgress(false);

        AlertDialog.Builder db = new AlertDialog.Builder(owner.activity);
        // The dialog is non-cancelable, so the back key or a tap outside cannot close it; OK is
        // the only way out, and it always clears all three fields.
        db.setCancelable(false);
        db.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                owner.oldPasswordField.setText("", TextView.BufferType.NORMAL);
                owner.newPasswordField.setText("", TextView.BufferType.NORMAL);
                owner.confirmPasswordField.setText("", TextView.BufferType.NORMAL);
            }
        });

        db.setTitle(owner.activity.getResources().getString(R.string.common_error));
        db.setMessage(owner.G(R.string.old_password_mismatch_msg));
        db.show();
    }

    public ShowOldPasswordErrorTask(ChangePasswordFragment w) {
        this.owner = w;
    }
}
