/*
 * Runnable that, when run, hides the loading bar of the activity held by the given
 * RefreshScheduler.
 */
package app.demand;

public class ProgressHideRunnable implements Runnable {

    public final RefreshScheduler host;

    public ProgressHideRunnable(RefreshScheduler scheduler) {
        host = scheduler;
    }

    @Override
    public void run() {
        host.activity.showLoadingBar(false);
    }
}
