/*
 * Runnable that hands the result code of a stored Response2 to the fragment's showErrorDialog. It
 * reaches the fragment through the given ResultHandler.
 */
package app.schedule.timer;

import c.a.a.a.j.device.Response2;

public class StatusRunnable implements Runnable {
    public final TimerScheduleFragment.ResultHandler parent;
    public final Response2 result;

    public StatusRunnable(TimerScheduleFragment.ResultHandler parent, Response2 result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        this.parent.fragment.showErrorDialog(this.result.result);
    }
}
