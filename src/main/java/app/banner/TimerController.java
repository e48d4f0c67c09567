/*
 * Drives sensor polling for a DeviceStatusFetcher on a java.util.Timer. start cancels any earlier
 * timer, creates a new one, and runs a first request after 0 or 1000 ms. That first task then
 * schedules repeats every 60 seconds on the same timer. stop cancels the timer, which also ends
 * the repeats.
 */
package app.banner;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TimerController {
    public Timer timer;
    public DeviceStatusFetcher screen;
    public Timer periodicTimer;
    public boolean enabled = true;

    public TimerController(DeviceStatusFetcher deviceStatusFetcher) {
        this.screen = deviceStatusFetcher;
    }

    public void reset() {
        this.stop();
        // After reset, enabled is always true, whatever it was before.
        if (!this.enabled) {
            this.enabled = true;
        }

    }

    public void start(boolean z) {
        this.reset();
        this.timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                TimerController.this.screen.requestSensorInfo();
                TimerController.this.startPeriodic();
            }
        };
        // z delays the first sensor request by one second; otherwise it runs at once on the timer
        // thread.
        this.timer.schedule(timerTask, z ? 1000 : 0);
    }

    public final void startPeriodic() {
        // This guards only against a timer that was never created. Once stop has cancelled the
        // timer, the field is still non-null, and schedule would throw IllegalStateException.
        if (this.timer != null) {
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    TimerController.this.screen.requestSensorInfo();
                }
            };
            // The first repeat comes 60 s after the initial request, then one every 60000 ms with
            // fixed delay between runs.
            this.timer.schedule(timerTask, TimeUnit.SECONDS.toMillis(60L), 60000);
        }
    }

    public void stop() {
        Timer timer = this.timer;
        // The field is not nulled, so a later start replaces it with a fresh Timer.
        if (timer != null) {
            timer.cancel();
        }
    }
}
