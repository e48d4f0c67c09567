/*
 * Runnable that hides the screen's progress bar with GONE, so the bar takes no layout space.
 */
package app.banner;

import android.view.View;

public class HideProgressTask implements Runnable {
    public final DeviceStatusFetcher screen;

    public HideProgressTask(DeviceStatusFetcher deviceStatusFetcher) {
        this.screen = deviceStatusFetcher;
    }

    public void run() {
        this.screen.progressBar.setVisibility(View.GONE);
    }
}
