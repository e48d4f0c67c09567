/*
 * Timer task that repeats the owning DeviceManager's last load with its current listener and load
 * request.
 */
package app.core;

import java.util.TimerTask;

public class RefreshTask extends TimerTask {

    public final DeviceManager owner;

    public void run() {
        owner.startLoad(owner.listener, owner.loadRequest);
    }

    public RefreshTask(DeviceManager outer) {
        super();
        this.owner = outer;
    }

}
