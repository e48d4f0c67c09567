/*
 * Click handler that sends the timer settings of the units selected in a TimerScheduleFragment. It
 * does nothing while a send is pending, and it shows the conflict dialog instead of sending when
 * the entered times conflict.
 */
package app.schedule.timer;

import android.view.View;

import java.util.Iterator;

public class RefreshClickListener implements View.OnClickListener {
    public final TimerScheduleFragment controller;

    public RefreshClickListener(TimerScheduleFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        TimerScheduleFragment controller = this.controller;
        if (controller.pending) {
            return;
        }
        if (controller.isTimeConflicting()) {
            controller.showTimeConflictDialog();
            return;
        }
        // Unselected entries are removed from timerItems itself, so after this click they are gone
        // from the fragment's list, not just skipped.
        if (controller.timerItems.size() > 0) {
            Iterator<ApplyToUnitView> iter = controller.timerItems.iterator();
            while (iter.hasNext()) {
                if (!iter.next().selected) {
                    iter.remove();
                }
            }
        }
        // One sendTimerInfo call is made per remaining unit, with that unit's info, schedule list
        // and enabled flag.
        for (int i = 0; i < controller.timerItems.size(); i++) {
            TimerScheduleFragment fragment = controller;
            fragment.sendTimerInfo(fragment.timerItems.get(i).unit.unitInfo, controller.timerItems.get(i).unit.scheduleList, controller.timerItems.get(i).unit.enabled);
        }
    }
}
