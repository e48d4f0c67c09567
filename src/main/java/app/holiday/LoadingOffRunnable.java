/*
 * Hides the loading bar once every unit has answered a holiday write.
 */
package app.holiday;

public class LoadingOffRunnable implements Runnable {
    public final HolidayUpdateCallback owner;

    public LoadingOffRunnable(HolidayUpdateCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.fragment.activity.showLoadingBar(false);
    }
}
