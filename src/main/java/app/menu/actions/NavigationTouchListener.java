/*
 * Sets the pressed state on DOWN and clears it on UP, on CANCEL, or on any event outside the view.
 * Only DOWN presses the view, so sliding back inside after leaving leaves it unpressed. Returning
 * false leaves the event unconsumed, so normal click handling still runs.
 */
package app.menu.actions;

import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;
import us.peldarel.remoapp.MainActivity;

/**
 * Press feedback of the action bar's navigation button: pressed while the finger is down on it.
 * Returns false so the click listener still fires.
 */
public class NavigationTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public NavigationTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || !AppUtils.isInsideOfView(event, v)) {
            v.setPressed(false);
        }
        return false;
    }
}
