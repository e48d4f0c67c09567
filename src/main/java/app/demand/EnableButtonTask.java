/*
 * Re-enables the fragment's control switch, reaching the controller through the set-request
 * callback that posted it.
 */
package app.demand;

public class EnableButtonTask implements Runnable {
    public final DemandController.ResponseCallback owner;

    @Override
    public void run() {
        this.owner.demandController.settings.controlSwitch.setEnabled(true);
    }

    public EnableButtonTask(DemandController.ResponseCallback owner) {
        this.owner = owner;
    }
}
