/*
 * Runnable that scrolls the ControlScreen's editList vertically to secondLayout's position and
 * resets the horizontal scroll to zero.
 */
package app.ui.settings;

import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollToViewTask implements Runnable {
    public final ControlScreen parentView;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;

    public ScrollToViewTask(ControlScreen fragment, LinearLayout layout, LinearLayout linearLayout) {
        this.parentView = fragment;
        this.firstLayout = layout;
        this.secondLayout = linearLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        ScrollView scrollView = this.parentView.editList;
        int top = this.firstLayout.getTop();
        // getTop is relative to each view's parent, so the two tops are summed; for example,
        // firstLayout at 300 and secondLayout at 40 scroll to y=340.
        scrollView.scrollTo(0, this.secondLayout.getTop() + top);
    }
}
