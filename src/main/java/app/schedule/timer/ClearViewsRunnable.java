package app.schedule.timer;

import android.view.View;

// Clear the list views and show the week bar
public class ClearViewsRunnable implements Runnable {

    public final ScheduleTimerFragment owner;

    public ClearViewsRunnable(ScheduleTimerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scrollView.removeAllViews();
        owner.weekBarLayout.setVisibility(View.VISIBLE);
        owner.showingAll = false;
    }
}
