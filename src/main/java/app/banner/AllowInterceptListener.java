/*
 * Re-enables touch interception by the touched view's parent on every event. It returns false, so
 * the view still handles the touch itself.
 */
package app.banner;

import android.view.MotionEvent;
import android.view.View;

public class AllowInterceptListener implements View.OnTouchListener {
    public AllowInterceptListener(RemoControlFragment screen) { }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(false);

        return false;
    }
}
