/*
 * Touch listener that gives the save button pressed feedback: it shows the held icon on press and
 * the normal icon on release.
 */
package app.schedule.timer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import us.peldarel.comfortcontrols.R;

public class SaveButtonTouchListener implements View.OnTouchListener {
    public final ImageButton button;

    public SaveButtonTouchListener(TimerScheduleFragment fragment, ImageButton button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageButton imageButton;
        int res;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageButton = this.button;
            res = R.drawable.icon_save_hld;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            imageButton = this.button;
            res = R.drawable.icon_save;
        } else {
            return false;
        }
        imageButton.setImageResource(res);
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // receives it.
        return false;
    }
}
