/*
 * Timer task that, on each tick, starts a load of the scheduler's settings on the main thread
 * unless the shared client is already busy.
 */
package app.demand;

import java.util.TimerTask;

import us.peldarel.remoapp.MainActivity;

public class PeriodicRefreshTask extends TimerTask {
    public final RefreshScheduler owner;

    public PeriodicRefreshTask(RefreshScheduler scheduler) {
        owner = scheduler;
    }

    @Override
    public void run() {
        // run() fires on the Timer's own thread, so the work is posted to the main handler.
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A tick that arrives while a load is in flight is dropped, not queued.
                if (MainActivity.appState.client.isBusy()) {
                    return;
                }

                owner.settings.reset();

                MainActivity.appState.client.startLoad(owner.settings, owner.settings.demandInfo);
            }
        });
    }
}
