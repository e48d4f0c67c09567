/*
 * Sends the setup wizard to its next screen when onDevice delivers a device. Only the first
 * onDevice call has any effect. A device that is not in AP mode, or that resolves to
 * NETWORK_ERROR, goes to ConnectionLostFragment, and an unauthenticated one goes to
 * AdapterRegisterFragment. Otherwise appState.needsFirmwareUpdate and the chipset ordinal choose
 * between a firmware checksum request, StartUpdateFragment, WlanConnectionsFragment and
 * DeviceSetupFragment. onFinished covers the end of the dispatch: an empty result while the
 * activity is resumed also leads to ConnectionLostFragment, and when the activity is not resumed
 * the owner's progress dialog is dismissed.
 */
package app.wifi.setup;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import app.core.CommandDispatcher;
import app.core.DeviceManager;
import app.devicesync.UnitStatus;
import app.firmware.ui.StartUpdateFragment;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.RequestDispatcher;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response3;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.ui.settings.AdapterRegisterFragment;
import us.peldarel.remoapp.MainActivity;

public class SetupStateHandler extends CommandDispatcher
{

    public SetupStateHandler(PasswordKeyFragment passwordKeyFragment, RequestDispatcher remoteDispatcher)
    {
        super(remoteDispatcher);
        this.owner = passwordKeyFragment;
    }

    @Override
    public void onDevice(DeviceNode device)
    {

        // Only the first device callback is acted on.
        if (handled) {return;}

        // The flag is set before any branch runs, so even a path that returns without changing
        // screen uses up the one call.
        handled = true;

        if (!device.info.isApMode()) {
            owner.activity.replaceFragment(new ConnectionLostFragment(), true);
            return;
        }

        // The network error check comes before the unauthenticated check, and
        // resolveStatusDetailed runs again for each.
        if (UnitStatus.NETWORK_ERROR == UnitStatus.resolveStatusDetailed(owner.activity, device, device.info.useNodeIdName)) {
            owner.activity.replaceFragment(new ConnectionLostFragment(), true);
            return;
        }

        if (UnitStatus.UNIT_UNAUTHENTICATED == UnitStatus.resolveStatusDetailed(owner.activity, device, device.info.useNodeIdName))
        {
            AdapterRegisterFragment fragment = new AdapterRegisterFragment();
            fragment.unit = device;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromSetupWizard", true);
            fragment.setArguments(bundle);
            owner.activity.replaceFragment(fragment, true);
            return;
        }

        ChipVendor vendor = device.info.chipset;
        boolean supported = MainActivity.appState.needsFirmwareUpdate(device);
        // Update path: ordinal 2 asks the unit for a checksum first, ordinal 3 opens
        // StartUpdateFragment directly, and any other ordinal returns without changing screen.
        if (supported)
        {
            int i = vendor.ordinal();
            if (i != 2)
            {
                if (i != 3) return;

                StartUpdateFragment fragment2 = new StartUpdateFragment();
                fragment2.device = device;
                fragment2.isFromSetupWizard = true;
                owner.activity.replaceFragment(fragment2, true);
                return;
            }

            // Ask the unit for the firmware checksum before starting the update.
            PasswordKeyFragment fragmentOwner = owner;
            PropertyRequest request = new PropertyRequest();
            request.kind = RequestType.DKFWCheckSum;
            request.listener = new ChecksumResultCallback(fragmentOwner, device);
            HashMap<String, String> params = new HashMap<>();
            // The size sent is that of the bundled firmware file; the checksum reply in
            // ChecksumResultCallback opens StartUpdateFragment.
            params.put("fwsize", DeviceManager.readFirmwareVersion(fragmentOwner.activity, "STMicroWireless/2_9_0"));
            ApiRequestBody body = new ApiRequestBody();
            body.type = ApiRequestKind.DKFWCheckSum;
            body.map = params;
            request.info = body;
            AppSession.connection.processGet(device, request);
            return;
        }
        else
        {
            // No update needed: ordinal 2 opens WlanConnectionsFragment, ordinal 3 opens
            // DeviceSetupFragment with need_wifi_scan true so it shows its progress dialog, and
            // any other ordinal goes to ConnectionLostFragment.
            int i = vendor.ordinal();
            Fragment fragment;
            if (i != 2)
            {
                if (i != 3)
                {
                    fragment = new ConnectionLostFragment();
                }
                else
                {
                    fragment = DeviceSetupFragment.newInstance(device, true);
                }
            }
            else
            {
                WlanConnectionsFragment settingsFragment = new WlanConnectionsFragment();
                fragment = settingsFragment;
                settingsFragment.deviceInfo = device;
            }
            owner.activity.replaceFragment(fragment, true);
            return;
        }
    }

    @Override
    public void onFinished(Response3 response)
    {

        if (MainActivity.isResumed)
        {
            // Non-empty results while the activity is resumed leave the current screen in place.
            if (response.results.isEmpty())
            {
                owner.activity.replaceFragment(new ConnectionLostFragment(), true);
            }
        }
        else
        {
            // When the activity is not resumed, no fragment is replaced; only the progress dialog
            // is closed.
            owner.progressDialog.dismiss();
        }
    }

    /**
     * One-shot guard for onDevice; nothing in this class resets it, so one handler changes screen
     * at most once.
     */
    public boolean handled = false;
    public final PasswordKeyFragment owner;

}
