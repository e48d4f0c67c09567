/*
 * Runnable that rebuilds the ScheduleTimerFragment's scroll view. It clears the scroll view, adds
 * the view returned by weekTypeView.refreshView, and hides the week bar layout.
 */
package app.schedule.timer;

import android.view.View;

public class ViewRefresher implements Runnable {
    public final ScheduleTimerFragment owner;

    public ViewRefresher(ScheduleTimerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The old children are removed first, so after each run the new week view is the scroll
        // view's only child.
        this.owner.scrollView.removeAllViews();
        ScheduleTimerFragment scheduleTimerFragment = this.owner;
        scheduleTimerFragment.scrollView.addView(scheduleTimerFragment.weekTypeView.refreshView());
        // The week bar takes no layout space.
        this.owner.weekBarLayout.setVisibility(View.GONE);
    }
}
