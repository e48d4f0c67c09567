/*
 * Runnable that picks the next setup step from a SetupResultHandler's success flag. On success it
 * clears the fragment's failure state with onConnectFailed(false, null). It then opens
 * ScanSsidFragment with the device's unit name and an adapter flag as arguments. On failure it
 * asks DeviceSetupFragment for another Wi‑Fi scan.
 */
package app.wifi.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Opens the SSID scan screen on success, otherwise rescans
 *
 */
public class NavigateAfterResultRunnable implements Runnable {

    public final DeviceSetupFragment.SetupResultHandler callback;

    public NavigateAfterResultRunnable(DeviceSetupFragment.SetupResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DeviceSetupFragment.SetupResultHandler callbackParam = callback;
        if (callbackParam.success) {
            int newId = DeviceSetupFragment.DEFAULT_CODE;
            callback.fragment.onConnectFailed(false, null);
            DeviceSetupFragment fragmentParam = callback.fragment;
            String unitName = app.util.AppUtils.getUnitName(fragmentParam.device);

            Fragment newFragment = new ScanSsidFragment();
            Bundle parameterBundle = new Bundle();
            // ScanSsidFragment reads these keys, so the names must match there.
            parameterBundle.putString("device_name", unitName);
            parameterBundle.putBoolean("is_marvell_adapter", true);
            newFragment.t0(parameterBundle);
            DeviceSetupFragment fragmentStringParam = callback.fragment;
            fragmentStringParam.activity.replaceFragment(newFragment, true);
        } else {
            DeviceSetupFragment fragmentParam = callback.fragment;
            // The false argument is what this failure path passes to the static scan helper.
            DeviceSetupFragment.requestWifiScan(fragmentParam, false);

        }
    }
}
