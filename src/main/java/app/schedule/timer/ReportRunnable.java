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
            buffer.append(a.f.a.f_2.D(info));
            buffer.append("\n");
        }
        String unitNames = buffer.toString();
        ErrorDialogManager.getInstance().showMultipleUnitsError(0, unitNames);
        this.owner.refresher.refresh();
    }
}
