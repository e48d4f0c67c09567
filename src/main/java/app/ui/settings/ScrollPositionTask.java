/*
 * Scrolls owner.allList vertically to owner.position plus the top offsets of header and content,
 * with x fixed at 0; for example, position 40, header top 300 and content top 120 scroll to y 460.
 */
package app.ui.settings;

import android.widget.LinearLayout;

public class ScrollPositionTask implements Runnable {
    public final ControlScreen owner;
    public final LinearLayout header;
    public final LinearLayout content;

    @Override
    public void run() {
        owner.allList.scrollTo(0, owner.position + header.getTop() + content.getTop());
    }

    public ScrollPositionTask(ControlScreen j, LinearLayout linearLayout, LinearLayout l1) {
        this.owner = j;
        this.header = linearLayout;
        this.content = l1;
    }
}
