/*
 * Stops the touched view's parent from intercepting touches, on every event. It returns false, so
 * the view's own touch handling still runs.
 */
package app.banner;

import android.view.MotionEvent;
import android.view.View;

public class DisallowInterceptListener implements View.OnTouchListener {
    public DisallowInterceptListener(RemoControlFragment screen) { }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);

        return false;
    }
}
