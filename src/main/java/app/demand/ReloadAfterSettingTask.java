/*
 * Posted by SettingResponseHandler when sentCount equals the fragment's unitCount; on the main
 * handler it asks the fragment to redraw its settings view.
 */
package app.demand;

public class ReloadAfterSettingTask implements Runnable {
    public final SettingResponseHandler owner;

    @Override
    public void run() {
        String.valueOf(this.owner.controller.sentCount);
        String.valueOf(this.owner.controller.settings.unitCount);
        this.owner.controller.settings.updateSettingsView();
    }

    public ReloadAfterSettingTask(SettingResponseHandler owner) {
        this.owner = owner;
    }
}
