/*
 * Posted by DemandResponseHandler when sentCount equals the fragment's unitCount; on the main
 * handler it asks the fragment to redraw its settings view.
 */
package app.demand;

public class ReloadAfterResponseTask implements Runnable {
    public final DemandResponseHandler owner;

    @Override
    public void run() {
        String.valueOf(this.owner.controller.sentCount);
        String.valueOf(this.owner.controller.settings.unitCount);
        this.owner.controller.settings.updateSettingsView();
    }

    public ReloadAfterResponseTask(DemandResponseHandler owner) {
        this.owner = owner;
    }
}
