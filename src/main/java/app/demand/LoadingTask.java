/*
 * Shows the activity's loading bar, reaching the activity through the scheduler that owns the
 * task.
 */
package app.demand;

public class LoadingTask implements Runnable {
    public final RefreshScheduler owner;

    @Override
    public void run() {
        this.owner.activity.showLoadingBar(true);
    }

    public LoadingTask(RefreshScheduler owner) {
        this.owner = owner;
    }
}
