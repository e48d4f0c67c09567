package app.ui.settings;

import android.view.View;

import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;

/**
 * Clears the password field and the stored passwords for the owner's unit, and shows the incorrect-code
 * text.
 */
public class ResetStatusTask implements Runnable {
    public final NetStatusCallback owner;

    public ResetStatusTask(NetStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.host.incorrectText.setVisibility(View.VISIBLE);
        this.owner.host.pinEditText.setText("");
        this.owner.host.device.setLocalPassword(true, "");
        // A missing net status leaves the remote password unchanged, with no error.
        try {
            FlagState status = (FlagState) this.owner.host.activity.appState.deviceRegistry.lookup(this.owner.host.device, ApiRequestKind.DKNetStatus);
            status.note = "";
        } catch (NullPointerException e) {
        }
    }
}
