/*
 * Shows the device's current firmware version and a target version chosen from its adapter kind
 * and pv/cpv values, and opens FirmwareUpdateFragment with the device, target version and wizard
 * flag when the start button is pressed. For configured devices the explanation text is replaced
 * and the executer layout is hidden.
 */
package app.firmware.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import app.remote.dispatch.AppSession;
import app.remote.dispatch.Message2;
import app.thermostat.codec.DeviceNode;

import c.a.a.a.j.device.ApiRequestKind;

import java.util.HashMap;
import java.util.Objects;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class StartUpdateFragment extends Fragment implements View.OnClickListener {
    public DeviceNode device;
    public MainActivity activity;
    public String version = "";
    public boolean isFromSetupWizard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (MainActivity) this.o();
        View fragmentView = inflater.inflate(R.layout.startfwupdate, container, false);
        String ver = "";
        String adp = "";
        String pv = "";
        String cpv = "";

        // Any missing registry data or missing key leaves the fields empty.
        try {
            Objects.requireNonNull(this.activity);
            Objects.requireNonNull(MainActivity.appState);
            Message2 r = AppSession.deviceRegistry.lookup(this.device, ApiRequestKind.DKBasicInfo);
            HashMap<String, String> info = r.getMap();
            ver = Objects.toString(info.get("ver"), "");
            adp = Objects.toString(info.get("adp_kind"), "");
            pv = Objects.toString(info.get("pv"), "");
            cpv = Objects.toString(info.get("cpv"), "");
        } catch (NullPointerException e) {
            this.getClass().getName();
            e.toString();
        }

        TextView currentVer = fragmentView.findViewById(R.id.current_version);
        String s = "Ver.";
        // Underscores become dots, the replacement being an escaped literal dot, so 1_2_3 displays
        // as Ver.1.2.3.
        s += ver.replaceAll("_", "\\.");
        currentVer.setText(s);
        TextView latestVer = fragmentView.findViewById(R.id.latest_version);
        // adp_kind values 1 to 4 each fix the target; any value outside 0 to 4 leaves version
        // empty, so the latest label shows only Ver.
        switch (adp) {
            case "0":
                // For adp_kind 0 only the listed pv/cpv pairs select 0_0_1: pv 2 with cpv 0
                // matches, while pv 0 with cpv 1 matches none and leaves version empty.
                if (pv.equals("0") && cpv.equals("0") || pv.equals("1") && cpv.equals("1") || pv.equals("1") && cpv.equals("0") || (pv.equals("2") || pv.equals("3")) && cpv.equals("0") || pv.equals("2") && cpv.equals("2") || pv.equals("3") && cpv.equals("3")) {
                    this.version = "0_0_1";
                }
                break;
            case "1":
                this.version = "3_4_2";
                break;
            case "2":
                this.version = "2_9_0";
                break;
            case "3":
                this.version = "0_0_1";
                break;
            case "4":
                this.version = "1_10_3";
        }

        s = "Ver.";
        s += this.version.replaceAll("_", "\\.");
        latestVer.setText(s);
        Button startUpdateBtn = fragmentView.findViewById(R.id.start_update);
        startUpdateBtn.setOnClickListener(this);
        // Configured devices keep the button listener but have the executer layout hidden and the
        // explanation text replaced.
        if (this.device.info.configured) {
            TextView fwExplatation = fragmentView.findViewById(R.id.fw_explatation);
            fwExplatation.setText(this.G(R.string.firmup_outofhome_old_adapter_msg));
            LinearLayout executer = fragmentView.findViewById(R.id.executer_layout);
            executer.setVisibility(View.GONE);
        }

        this.activity.updateActionBar(AppUtils.getUnitName(this.device), 2);
        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start_update) {
            FirmwareUpdateFragment f = new FirmwareUpdateFragment();
            f.device = this.device;
            // The target version may be empty; FirmwareUpdateFragment still sends it as ver and
            // compares device versions against it.
            f.version = this.version;
            f.isFromSetupWizard = this.isFromSetupWizard;
            this.activity.replaceFragment(f, false);
        }

    }
}
