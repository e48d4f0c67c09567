/*
 * Swaps the main layout for the empty-state scroll view and fills it with nodeAdapter's refreshed
 * view when the device list is empty.
 */
package app.holiday;

import android.view.View;

public class ShowEmptyRunnable implements Runnable {
    public final HolidayFragment owner;

    public ShowEmptyRunnable(HolidayFragment fragment) {
        this.owner = fragment;
    }
    @Override
    public void run() {
        owner.layoutMain.setVisibility(View.GONE);
        owner.noneScroll.setVisibility(View.VISIBLE);
        owner.noneScroll.addView(owner.nodeAdapter.refreshView());
    }
}
