/*
 * Runnable posted from ApRunFragment.onFinished that dismisses that fragment's progress dialog.
 */
package app.wifi.setup;

public class DismissProgressTask implements Runnable {
    public final ApRunFragment owner;

    public DismissProgressTask(final ApRunFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.progressDialog.dismiss();
    }
}
