/*
 * Handles OK on the dialog ErrorDialogShower shows when the updated device was not found in time.
 * An AP-mode device goes straight to ConnectionLostFragment; otherwise a SetupRunListener is given
 * an ApModeProgressFragment that chains to an ApRunFragment, and a SetupErrorTask wrapping that
 * listener is posted to the main handler.
 */
package app.firmware.ui;

import android.content.DialogInterface;

import app.util.AppUtils;

import app.wifi.setup.ApModeProgressFragment;
import app.wifi.setup.ApRunFragment;
import app.wifi.setup.ConnectionLostFragment;
import app.wifi.setup.SetupErrorTask;
import app.wifi.setup.SetupRunListener;

import us.peldarel.remoapp.MainActivity;

public class UpdateStartListener implements DialogInterface.OnClickListener {

    public final FirmwareUpdateFragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.fragment.device.info.isApMode()) {
            ConnectionLostFragment connectionLostFragment = new ConnectionLostFragment();
            this.fragment.activity.replaceFragment(connectionLostFragment, false);
        } else {
            // No fragment is replaced in this branch; the progress fragment (progress 6) and its
            // next fragment (progress 8) both have their progress flags set false and take the
            // unit's display name as title, and are reachable only through the listener.
            SetupRunListener setupRunListener = new SetupRunListener(this.fragment.activity, this.fragment.device);

            ApRunFragment apRunFragment = new ApRunFragment();
            apRunFragment.deviceInfo = this.fragment.device;
            apRunFragment.title = AppUtils.getUnitName(apRunFragment.deviceInfo);
            apRunFragment.progress = 8;
            apRunFragment.showProgressBar = false;

            ApModeProgressFragment progressFragment = new ApModeProgressFragment();
            progressFragment.progress = 6;
            progressFragment.showProgress = false;
            progressFragment.nextFragment = apRunFragment;
            progressFragment.title = AppUtils.getUnitName(this.fragment.device);
            setupRunListener.fragment = progressFragment;

            MainActivity.mainHandler.post(new SetupErrorTask(setupRunListener));
        }
    }

    public UpdateStartListener(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
