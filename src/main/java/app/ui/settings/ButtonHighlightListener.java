/*
 * Tints a button while it is held: touch-down paints it with the lighten4 gray, and lifting,
 * cancelling or dragging outside the view restores the lighten5 gray. Each color is looked up
 * through the host fragment at the time of the event.
 */
package app.ui.settings;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import us.peldarel.comfortcontrols.R;

public class ButtonHighlightListener implements View.OnTouchListener {

    public final TermsOfUseFragment host;
    public final Button button;

    public ButtonHighlightListener(TermsOfUseFragment host, Button button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setBackgroundColor(host.o().getColor(R.color.gray_lighten4_surface1_100));
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Coordinates are relative to v, so anything below zero or past its width or height is
            // outside; moving back inside does not re-apply the pressed color.
            if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
                button.setBackgroundColor(host.o().getColor(R.color.gray_lighten5_surface1_100));
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.setBackgroundColor(host.o().getColor(R.color.gray_lighten5_surface1_100));
        }

        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
