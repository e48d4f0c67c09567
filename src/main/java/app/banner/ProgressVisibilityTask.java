/*
 * Runnable that matches the screen's progress bar to its listener's enabled flag: visible while
 * enabled, GONE otherwise. It touches a view, so it belongs on the main thread.
 */
package app.banner;

import android.view.View;

public class ProgressVisibilityTask implements Runnable {
    public final DeviceStatusFetcher screen;

    public ProgressVisibilityTask(DeviceStatusFetcher deviceStatusFetcher) {
        this.screen = deviceStatusFetcher;
    }

    public void run() {
        if (this.screen.listener.enabled) {
            this.screen.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.screen.progressBar.setVisibility(View.GONE);
        }
    }
}
