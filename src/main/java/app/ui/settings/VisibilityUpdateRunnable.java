/*
 * Runnable that updates a connection screen's UI after a connect attempt: it always hides the
 * progress indicator, then uses the callback's forceConnect flag to show either the login id and
 * change-password rows or the off message.
 */
package app.ui.settings;

import android.view.View;

public class VisibilityUpdateRunnable implements Runnable {
    public final ConnectResultCallback owner;

    public VisibilityUpdateRunnable( ConnectResultCallback n ) {
        this.owner = n;
    }

    @Override
    public void run() {
        this.owner.connection.activity.showProgress(false);
        // When forceConnect is true, the off message is removed entirely with GONE and the stored
        // loginId is copied into its text view.
        if (this.owner.forceConnect) {
            this.owner.connection.offMessageLayout.setVisibility(View.GONE);
            this.owner.connection.loginIdLayout.setVisibility(View.VISIBLE);
            this.owner.connection.changePwLayout.setVisibility(View.VISIBLE);
            this.owner.connection.loginIdText.setText(this.owner.connection.loginId);
        } else {
            this.owner.connection.offMessageLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of these rows, so the layout does not
            // shift when the off message is shown.
            this.owner.connection.loginIdLayout.setVisibility(View.INVISIBLE);
            this.owner.connection.changePwLayout.setVisibility(View.INVISIBLE);
            }
    }
}
