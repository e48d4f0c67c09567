/*
 * Runnable that makes the host fetcher's progress bar visible when it runs.
 */
package app.banner;

import android.view.View;

public class ShowViewTask implements Runnable {
        public final DeviceStatusFetcher host;

        public ShowViewTask(DeviceStatusFetcher host) {
            this.host = host;
        }

        @Override
        public void run() {
            host.progressBar.setVisibility(View.VISIBLE);
        }
    }
