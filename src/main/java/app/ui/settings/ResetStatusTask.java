package app.ui.settings;

import android.view.View;

import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.FlagState;

/**
 * Clears the password field and the stored passwords for the owner's unit, and shows the input
 * again.
 */
public class ResetStatusTask implements Runnable {
    public final NetStatusCallback owner;

    public ResetStatusTask(NetStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.inputLayout.setVisibility(View.VISIBLE);
        this.owner.owner.passwordInput.setText("");
        this.owner.owner.unit.updatePassword(true, "");
        // A missing net status leaves the remote password unchanged, with no error.
        try {
            FlagState status = (FlagState) this.owner.owner.activity.appState.deviceStore.getInfo(this.owner.owner.unit, ApiRequestKind.DKNetStatus);
            status.password = "";
        } catch (NullPointerException e) {
        }
    }
}
