package app.wifi.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

/**
 * Runs after the scan starts. It dismisses the progress dialog, then opens ScanSsidFragment.
 */
public class OpenDeviceFragmentTask implements Runnable {
    public final ConnectionResponseListener owner;

    public OpenDeviceFragmentTask(final ConnectionResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.progressDialog.dismiss();
        // Get device name of the device
        final String deviceName = AppUtils.getUnitName(this.owner.owner.deviceInfo);
        // Open scan ssid fragment with device name and type of setup unit
        final Fragment fragment = new ScanSsidFragment();
        final Bundle args = new Bundle();
        args.putString("device_name", deviceName);
        // This flow always passes false, because it serves the STMicro setup.
        args.putBoolean("is_marvell_adapter", false);
        fragment.t0(args);
        this.owner.owner.activity.replaceFragment(fragment, true);
    }
}
