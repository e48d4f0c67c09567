/*
 * Runs the fragment's reload on the Timer thread at each scheduled period.
 */
package app.holiday;

import java.util.TimerTask;

public class ReloadTask extends TimerTask {
    public final HolidayFragment owner;

    public ReloadTask(HolidayFragment fragment) {
        this.owner = fragment;
    }
    @Override
    public void run() {
        owner.reload();
    }
}
