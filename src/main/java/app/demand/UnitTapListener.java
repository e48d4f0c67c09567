package app.demand;

import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;

/**
 * Gives a unit row pressed feedback only; returning false leaves the event for click handling.
 */
public class UnitTapListener implements View.OnTouchListener
{
    public final UnitSettingsFragment fragment;

    public UnitTapListener(UnitSettingsFragment paramTimerUnitListFragment)
    {
        this.fragment = paramTimerUnitListFragment;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        if (paramMotionEvent.getAction() == 0)
            paramView.setBackgroundColor(this.fragment.o().getColor(R.color.unit_tap_backgroundColor));
        // Dragging off the row clears the pressed colour while the gesture continues.
        if ((paramMotionEvent.getAction() == 2) && (!AppUtils.isInsideOfView(paramMotionEvent, paramView)))
            paramView.setBackgroundColor(this.fragment.o().getColor(R.color.gray_lighten5_surface1_100));
        // Both lift and cancel restore the resting colour so the row never stays highlighted.
        if ((paramMotionEvent.getAction() == 1) || (paramMotionEvent.getAction() == 3))
            paramView.setBackgroundColor(this.fragment.o().getColor(R.color.gray_lighten5_surface1_100));
        return false;
    }
}
