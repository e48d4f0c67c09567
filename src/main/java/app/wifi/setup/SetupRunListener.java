/*
 * Checks, after a unit search, whether the device given at construction appears among the results,
 * working for an activity without a fragment of its own. The constructor posts creation of a
 * non-cancelable progress dialog to MainActivity.mainHandler, so progressDialog stays null until
 * that task runs. onFinished reads the device's "mac" from its DKBasicInfo lookup, posts
 * DialogDismissTask and compares that value with each returned node's "mac". A match pops back to
 * the root fragment, while no match replaces the screen with the fragment field, but only for one
 * chipset value.
 */
package app.wifi.setup;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Objects;

import app.core.ResultListener;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response3;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class SetupRunListener implements ResultListener {
    public MainActivity activity;
    public Dialog progressDialog;
    public DeviceNode deviceInfo;
    public String macAddress;
    /**
     * Opened when no device matches; it is not assigned here, so whatever a caller stores before
     * onFinished is what replaceFragment receives.
     */
    public Fragment fragment;

    public SetupRunListener(final MainActivity activity, final DeviceNode deviceInfo) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;

        // Setup Progress Dialog
        MainActivity.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SetupRunListener.this.progressDialog = new Dialog(SetupRunListener.this.activity, R.style.CustomProgressDialog);
                SetupRunListener.this.progressDialog.setContentView(R.layout.custom_progress_bar);
                SetupRunListener.this.progressDialog.setCancelable(false);
            }
        });
    }

    @Override
    public void onSynced(final Response3 response) {
    }

    @Override
    public void onFinished(final Response3 response) {
        // Get mac address of app startup related api client
        Objects.requireNonNull(this.activity);
        Objects.requireNonNull(MainActivity.appState);
        this.macAddress = (String) AppSession.deviceRegistry.lookup(this.deviceInfo, ApiRequestKind.DKBasicInfo).getMap().get("mac");

        // Dismiss progress dialog
        MainActivity.mainHandler.post(new DialogDismissTask(this));

        // Get device info of startup related units
        boolean find = false;
        final ArrayList<DeviceNode> deviceList = (ArrayList<DeviceNode>) response.results;
        // The loop keeps going after a match, so find only tells whether any node matched, and an
        // empty result list leaves it false.
        for (final DeviceNode deviceInfo : deviceList) {
            // Get mac address of related devices
            Objects.requireNonNull(this.activity);
            Objects.requireNonNull(MainActivity.appState);
            final String deviceMacAddress = (String) AppSession.deviceRegistry.lookup(deviceInfo, ApiRequestKind.DKBasicInfo).getMap().get("mac");
            // Compare mac addresses if found related device
            if (this.macAddress.equals(deviceMacAddress)) {
                find = true;
            }
        }

        // Nothing happens while the activity is not resumed, or on no match with any other
        // chipset; the dismiss posted above still runs in every case.
        if (find) {
            if (MainActivity.isResumed) {
                // Return to the root fragment
                this.activity.popToRootFragment();
            }
        } else {
            // Open the given fragment for STMicro adapters
            if (MainActivity.isResumed && this.deviceInfo.info.chipset == ChipVendor.STMicroWirelss) {
                this.activity.replaceFragment(this.fragment, true);
            }
        }
    }
}
