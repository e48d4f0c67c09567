/*
 * Schedules a single reload of the demand screen. start cancels any earlier timer, posts
 * ProgressHideRunnable and a loading-bar task, and creates a timer that fires once after one
 * second. That timer posts to the main handler a reset of the fragment followed by a startLoad of
 * its demand data. stop only cancels the timer.
 */
package app.demand;

import app.remote.dispatch.AppSession;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import us.peldarel.remoapp.MainActivity;

public class RefreshScheduler {
public MainActivity activity;
public boolean active = true;
public PowerSavingFragment settings;
public Timer timer;
public DemandController controller;

public RefreshScheduler(DemandController c) {
   this.activity = c.activity;
    this.controller = c;
    settings  = c.settings;
}

public void start() {
    // Cancelling first means repeated start calls leave at most one pending load from this
    // scheduler.
    stop();
    if(!active) {
        active = true;
    }
    MainActivity.mainHandler.post(new ProgressHideRunnable(this));
    MainActivity.mainHandler.post(new Runnable() {
        @Override
        public void run() {
            activity.showLoadingBar(true);
        }
    });
    timer = new Timer();
    // The timer runs this on its own thread, so the fragment work is posted to the main handler
    // instead of being done here.
    TimerTask polling = new TimerTask() {
        @Override
        public void run() {
            MainActivity.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    settings.reset();
                    Objects.requireNonNull(activity);
                    Objects.requireNonNull(MainActivity.appState);
                    AppSession.client.startLoad(settings, settings.demandInfo);
                }
            });
        }
    };
    // One-shot: the 1000 ms delay has no repeat period.
    timer.schedule(polling, 1000);
}

public void stop() {
    if(timer != null) timer.cancel();
}
}
