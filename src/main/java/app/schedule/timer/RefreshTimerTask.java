/*
 * Timer task that posts reloadSchedules of the owning ScheduleTimerFragment to
 * MainActivity.mainHandler, so the reload runs on that handler's thread instead of the timer's
 * thread.
 */
package app.schedule.timer;

import java.util.TimerTask;

import us.peldarel.remoapp.MainActivity;

public class RefreshTimerTask extends TimerTask {
    public final ScheduleTimerFragment owner;

    public RefreshTimerTask(ScheduleTimerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RefreshTimerTask.this.owner.reloadSchedules();
            }
        });
    }
}
