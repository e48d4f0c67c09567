/*
 * Gives a row a pressed highlight. A down event sets the translucent touch colour. Moving outside
 * the row, lifting the finger or a cancel sets it back to transparent. Every event returns
 * consumeTouch, so the caller decides whether the row's own touch handling still runs.
 */
package app.demand;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;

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
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.layout.setBackgroundColor(this.item.activity.getColor(R.color.touch_Layout_color_with_alpha));
        }
        // The highlight clears once the touch leaves the layout.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !AppUtils.isInsideOfView(motionEvent, this.layout)) {
            this.layout.setBackgroundColor(this.item.activity.getColor(android.R.color.transparent));
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            this.layout.setBackgroundColor(this.item.activity.getColor(android.R.color.transparent));
        }
        // With false, the view's own onTouchEvent still receives the event.
        return consumeTouch;
    }
}
