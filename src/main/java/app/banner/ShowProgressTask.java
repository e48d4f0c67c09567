/*
 * Runnable that makes the screen's progress bar visible. It touches a view, so it belongs on the
 * main thread.
 */
package app.banner;

import android.view.View;

public class ShowProgressTask implements Runnable {
    public final DeviceStatusFetcher screen;

    public ShowProgressTask(DeviceStatusFetcher deviceStatusFetcher) {
        this.screen = deviceStatusFetcher;
    }

    public void run() {
        this.screen.progressBar.setVisibility(View.VISIBLE);
    }
}
