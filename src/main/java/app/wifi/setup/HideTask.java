/*
 * Runnable that hides the progressDialog of the ConnectionLostFragment it was built with.
 */
package app.wifi.setup;

public class HideTask implements Runnable {
    public final ConnectionLostFragment host;

    public void run() {
        this.host.progressDialog.hide();
    }

    public HideTask(ConnectionLostFragment connectionLostFragment) {
        this.host = connectionLostFragment;
    }
}
