/*
 * Gives a touched unit row press feedback. ACTION_DOWN paints the tap color, and moving outside
 * the view, lifting or cancelling paints the surface color back.
 */
package app.demand;

import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;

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
        if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
            paramView.setBackgroundColor(this.fragment.o().getColor(R.color.unit_tap_backgroundColor));
        if ((paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE) && (!AppUtils.isInsideOfView(paramMotionEvent, paramView)))
            paramView.setBackgroundColor(this.fragment.o().getColor(R.color.gray_lighten5_surface1_100));
        if ((paramMotionEvent.getAction() == MotionEvent.ACTION_UP) || (paramMotionEvent.getAction() == MotionEvent.ACTION_CANCEL))
            paramView.setBackgroundColor(this.fragment.o().getColor(R.color.gray_lighten5_surface1_100));
        // Returning false leaves the event unconsumed, so the view's own touch handling, including
        // any click listener, still runs.
        return false;
    }
}
