package app.demand;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;

/**
 * Highlights a row while pressed and clears it when released, cancelled or dragged outside.
 */
public class PowerTouchListener implements View.OnTouchListener {
    public final LinearLayout layout;
    public final PowerItemView item;
    public final boolean consumeTouch;

    public PowerTouchListener(PowerItemView item, LinearLayout layout, boolean consumeTouch) {
        this.item = item;
        this.layout = layout;
        this.consumeTouch = consumeTouch;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN.
        if (motionEvent.getAction() == 0) {
            this.layout.setBackgroundColor(this.item.activity.getColor(R.color.touch_Layout_color_with_alpha));
        }
        // Action 2 is ACTION_MOVE; the highlight clears once the touch leaves the layout.
        if (motionEvent.getAction() == 2 && !AppUtils.isInsideOfView(motionEvent, this.layout)) {
            this.layout.setBackgroundColor(this.item.activity.getColor(android.R.color.transparent));
        }
        // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL.
        if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            this.layout.setBackgroundColor(this.item.activity.getColor(android.R.color.transparent));
        }
        // Returning false lets the row's other handlers still see the touch.
        return consumeTouch;
    }
}
