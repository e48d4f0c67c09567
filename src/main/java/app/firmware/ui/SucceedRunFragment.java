/*
 * Success screen shown after a firmware update, displaying the dotted target version inside
 * firmup_sc2_msg_0. Its OK button picks the next step from the bundle flag, the unit's
 * authentication status, AP mode and chipset, leading to adapter registration, a return to the
 * root screen, device setup or the WLAN connection list.
 */
package app.firmware.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.devicesync.UnitStatus;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.ui.settings.AdapterRegisterFragment;
import app.wifi.setup.DeviceSetupFragment;
import app.wifi.setup.WlanConnectionsFragment;

import java.util.Objects;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class SucceedRunFragment extends Fragment {

    public MainActivity activity;
    public DeviceNode device;
    public String version = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fwupdate_succeed_run, container, false);
        this.activity = (MainActivity) this.o();
        TextView fwExplatation = v.findViewById(R.id.succeed_explatation);
        String message = this.version.replaceAll("_", "\\.");
        fwExplatation.setText(String.format(this.G(R.string.firmup_sc2_msg_0), message));
        Button butOk = v.findViewById(R.id.button_ok);
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration is chosen only when f is non-null, its isFromSetupWizard flag is
                // true and the unit resolves as UNIT_UNAUTHENTICATED;
                // FirmwareUpdateFragment.onFinished sets that flag, while showNextScreen attaches
                // no bundle. The status is resolved only after the first two tests pass.
                if (SucceedRunFragment.this.f != null && SucceedRunFragment.this.f.getBoolean("isFromSetupWizard") && UnitStatus.UNIT_UNAUTHENTICATED == UnitStatus.resolveStatusDetailed(SucceedRunFragment.this.activity, SucceedRunFragment.this.device, SucceedRunFragment.this.device.info.configured)) {
                    AdapterRegisterFragment f1 = new AdapterRegisterFragment();
                    f1.unit = SucceedRunFragment.this.device;
                    Bundle b = new Bundle();
                    b.putBoolean("isFromSetupWizard", true);
                    f1.t0(b);
                    SucceedRunFragment.this.activity.replaceFragment(f1, false);
                } else if (!SucceedRunFragment.this.device.info.isApMode()) {
                    a.i.a.i navigator = SucceedRunFragment.this.r;
                    Objects.requireNonNull(navigator);
                    a.i.a.a_2 transaction = new a.i.a.a_2(navigator);
                    transaction.p(SucceedRunFragment.this);
                    transaction.e();
                    SucceedRunFragment.this.activity.popToRootFragment();
                } else if (SucceedRunFragment.this.device.info.chipset == ChipVendor.MarvellWireless || SucceedRunFragment.this.device.info.chipset == ChipVendor.Generation4) {
                    DeviceSetupFragment setupFragment = DeviceSetupFragment.newInstance(SucceedRunFragment.this.device, true);
                    SucceedRunFragment.this.activity.replaceFragment(setupFragment, false);
                } else {
                    WlanConnectionsFragment wlanConnectionsFragment = new WlanConnectionsFragment();
                    wlanConnectionsFragment.deviceInfo = SucceedRunFragment.this.device;
                    SucceedRunFragment.this.activity.replaceFragment(wlanConnectionsFragment, false);
                }
            }
        });
        return v;
    }
}
