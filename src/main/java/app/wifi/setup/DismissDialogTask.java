/*
 * Runnable that dismisses the progress dialog of the given callback's owner.
 */
package app.wifi.setup;

public class DismissDialogTask implements Runnable {

    public DismissDialogTask(ChecksumResultCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.progressDialog.dismiss();
    }

    public final ChecksumResultCallback owner;
}
