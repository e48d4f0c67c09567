package app.schedule.timer;

import app.dialog.ErrorDialogManager;
import app.thermostat.codec.DeviceNode;

// Display dialog with report about failed items
public class ReportRunnable implements Runnable {

    public final TimerScheduleFragment owner;

    public ReportRunnable(TimerScheduleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // build unit names
        StringBuffer buffer = new StringBuffer();
        for (DeviceNode info : this.owner.failedDevices) {
            buffer.append(app.util.AppUtils.getUnitName(info));
            buffer.append("\n");
        }
        String unitNames = buffer.toString();
        ErrorDialogManager.getInstance().showMultipleUnitsError(0, unitNames);
        // The failed units have been reported; the screen closes as it does when all succeed.
        if (this.owner.waitingForSync) {
            this.owner.r.e();
            this.owner.activity.exitBlocked = false;
        }
    }
}
