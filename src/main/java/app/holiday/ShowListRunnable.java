/*
 * Undoes the empty state: clears both scroll views, shows the main layout and clears
 * pendingRefresh so onSynced stops posting this.
 */
package app.holiday;

import android.view.View;

public class ShowListRunnable implements Runnable {
    public final HolidayFragment owner;

    public ShowListRunnable(HolidayFragment fragment) {
        this.owner = fragment;
    }
    @Override
    public void run() {
        owner.nodeView.removeAllViews();
        owner.noneScroll.removeAllViews();
        owner.noneScroll.setVisibility(View.GONE);
        owner.layoutMain.setVisibility(View.VISIBLE);
        owner.pendingRefresh = false;
    }
}
