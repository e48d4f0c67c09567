/*
 * Hides the progress indicator, then, only when fragment.J() is true, shows a non-cancelable error
 * dialog about a duplicate name whose OK button calls the fragment manager's e().
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import us.peldarel.comfortcontrols.R;

public class DuplicateNameErrorRunnable implements Runnable {
    public final OutOfHomePasswordFragment fragment;

    public DuplicateNameErrorRunnable(OutOfHomePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Progress is hidden whether or not the dialog appears.
        fragment.activity.showProgress(false);
        // When J() is false, only the progress indicator is hidden and no message reaches the
        // user.
        if (fragment.J()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing OK goes back one screen (e() is popBackStack).
                    DuplicateNameErrorRunnable.this.fragment.fragmentManager.e();
                }
            });
            builder.setTitle(fragment.activity.getResources().getString(R.string.common_error));
            builder.setMessage(fragment.getString(R.string.out_of_home_err_msg_dup_name));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
