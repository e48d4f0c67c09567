package app.schedule.timer;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

// One-shot listener: applies the computed time line width after the first layout pass
public class WidthSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final UnitTimerView panel;
  public WidthSyncListener(UnitTimerView panel) {
    this.panel=panel;
  }
  @Override
  public void onGlobalLayout() {
    // Removing the listener first makes this run once; otherwise requestLayout below would fire
    // another global layout and reapply the width on every pass.
    panel.baseTimeLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    ViewGroup.LayoutParams params = panel.baseTimeLine.getLayoutParams();
    params.width = panel.timeLineWidth;
    panel.baseTimeLine.requestLayout();
  }
}
