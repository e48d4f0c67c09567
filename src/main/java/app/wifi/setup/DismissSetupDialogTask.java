/*
 * Runnable that dismisses the progress dialog held by the owner of the given
 * ConnectionResponseListener, reached through owner.owner.
 */
package app.wifi.setup;

public class DismissSetupDialogTask implements Runnable {
    public final ConnectionResponseListener owner;

    public DismissSetupDialogTask(final ConnectionResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Dismiss progress dialog
        this.owner.owner.progressDialog.dismiss();
    }
}
