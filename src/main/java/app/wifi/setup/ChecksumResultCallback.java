/*
 * Handles the firmware checksum reply for PasswordKeyFragment. It closes the progress dialog and,
 * when the activity is resumed, moves to StartUpdateFragment for the device, or to
 * ConnectionLostFragment when there is no device. The reply's content is never inspected; its
 * arrival alone triggers the move.
 */
package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import app.thermostat.codec.DeviceNode;
import app.firmware.ui.StartUpdateFragment;
import c.a.a.a.j.device.Response2;
import us.peldarel.remoapp.MainActivity;

/**
 * Handles the firmware checksum reply and opens the update screen.
 */
public class ChecksumResultCallback implements ResponseListener {

    public ChecksumResultCallback(PasswordKeyFragment passwordKeyFragment, DeviceNode deviceNode) {
        this.owner = passwordKeyFragment;
        this.device = deviceNode;
    }

    @Override
    public void handleUpdate(ApiClient apiClient, Response2 response) {

        // The dialog dismissal is posted to the main thread before any screen change below.
        MainActivity.mainHandler.post(new DismissDialogTask(this));

        // While paused, no fragment is replaced and the user stays on the current screen.
        if (MainActivity.isResumed) {
            if (device == null) {
                owner.activity.replaceFragment(new ConnectionLostFragment(), true);
            } else {
                StartUpdateFragment fragment = new StartUpdateFragment();
                fragment.device = device;
                // Marks the update screen as entered from the setup wizard.
                fragment.isFromSetupWizard = true;
                owner.activity.replaceFragment(fragment, true);
            }
        } else {
            // When paused, the dialog is also closed directly with no screen change.
            owner.progressDialog.dismiss();
        }
    }

    @Override
    public void handleRefresh(ApiClient apiClient, Response2 response) {
    }

    /**
     * Supplies the activity used for the screen change and the progress dialog closed when paused.
     */
    public final PasswordKeyFragment owner;
    public final DeviceNode device;

}
