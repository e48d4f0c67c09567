/*
 * Shows a non-cancelable error alert for a SetupRunListener, built from two message strings, and
 * its OK button retries the unit search. The retry shows the listener's progress dialog again and
 * calls AppSession.client.startLoad with the same listener, so the new results go through
 * SetupRunListener.onFinished once more.
 */
package app.wifi.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Objects;

import app.remote.dispatch.AppSession;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class SetupErrorTask implements Runnable {
    public final SetupRunListener owner;

    public SetupErrorTask(final SetupRunListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this.owner.activity);
        alert.setCancelable(false);
        alert.setTitle(R.string.common_error);
        alert.setMessage(this.owner.activity.getString(R.string.setup_unit_msg_5) + "\n\n" +
                this.owner.activity.getString(R.string.setup_unit_msg_7));
        alert.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Show progress dialog
                SetupErrorTask.this.owner.progressDialog.show();
                // Search units again
                final SetupRunListener listener = SetupErrorTask.this.owner;
                Objects.requireNonNull(listener.activity);
                Objects.requireNonNull(MainActivity.appState);
                // The retry reuses the same listener, so its results go through onFinished again.
                AppSession.client.startLoad(listener, null);
            }
        });
        alert.show();
    }
}
