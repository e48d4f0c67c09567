/*
 * Unit settings screen for one DeviceNode, which the caller must assign to unit before W runs. W
 * fills the model, adapter, firmware, IP, MAC and out-of-home labels from unit.info and the
 * DeviceInfoStore, and hides rows the unit does not use. It may also send a date/time read,
 * handled by DateTimeInfoListener. Taps on the setting rows open a detail fragment carrying the
 * same unit, and the LED switch sends a set request whose reply goes to the nested LedListener.
 */
package app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Objects;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.DeviceInfoStore;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceInfo;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.wifi.setup.DeviceSetupFragment;
import app.wifi.setup.WlanConnectionsFragment;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class UnitSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public MainActivity activity;

    /**
     * Read only for the MAC address, through lookup(unit, DKBasicInfo).
     */
    public DeviceInfoStore deviceInfoStore;

    public TextView modelNameText;

    public TextView connectionsText;

    public TextView adapterNameText;

    public TextView firmwareVersionText;

    public TextView ipAddressText;

    public TextView macAddressText;

    public TextView outOfHomeStateText;

    /**
     * Set by the caller; W dereferences unit.info without a null check, so it must be assigned
     * before the view is created.
     */
    public DeviceNode unit;

    public SwitchCompat ledSwitch;

    public LinearLayout adapterNetworkLayout;

    public LinearLayout outOfHomeLayout;

    public LinearLayout wlanConnectionsLayout;

    /**
     * Row that opens ChildLockFragment for the unit; it is hidden for useNodeIdName units.
     */
    public LinearLayout connectionLayout;

    public LinearLayout timeLayout;

    public LinearLayout authorityLayout;

    public LinearLayout ipAddressLayout;

    public LinearLayout macLayout;

    /**
     * Snapshot of unit.info.configured taken when the view is built; nothing here updates it
     * afterwards.
     */
    public boolean outOfHomeOn = false;

    @Override // androidx.fragment.app.Fragment
    public View W(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.unit_settings_layout, viewGroup, false);
        MainActivity mainActivity = (MainActivity) o();
        this.activity = mainActivity;
        Objects.requireNonNull(mainActivity);
        Objects.requireNonNull(MainActivity.appState);
        // The store is the shared AppSession.deviceRegistry; the requireNonNull calls fail fast if
        // the activity or MainActivity.appState is missing.
        this.deviceInfoStore = AppSession.deviceRegistry;
        TextView textView = (TextView) inflate.findViewById(R.id.modelName);
        this.modelNameText = textView;
        textView.setText("SampleName");
        this.connectionsText = (TextView) inflate.findViewById(R.id.connections);
        // Chipset ordinals 0 and 2 show the WLAN connections text and 1 shows the "none" wording;
        // any other ordinal leaves the label as laid out.
        int ordinal = this.unit.info.chipset.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                this.connectionsText.setText(G(R.string.wording_none));
            } else if (ordinal == 2) {
                this.connectionsText.setText(G(R.string.unitsettings_items_wlan_connections));
            }
        } else {
            this.connectionsText.setText(G(R.string.unitsettings_items_wlan_connections));
        }
        this.connectionLayout = (LinearLayout) inflate.findViewById(R.id.connectionLayout);
        this.connectionLayout.setOnClickListener(this);
        SwitchCompat switchCompat = (SwitchCompat) inflate.findViewById(R.id.isLed);
        this.ledSwitch = switchCompat;
        // The switch is set before its listener is attached, so this initial state sends no LED
        // request.
        if (this.unit.info.visible) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }
        this.ledSwitch.setOnCheckedChangeListener(this);
        this.adapterNetworkLayout = (LinearLayout) inflate.findViewById(R.id.adapter_network);
        this.outOfHomeLayout = (LinearLayout) inflate.findViewById(R.id.out_of_home_layout);
        this.outOfHomeLayout.setOnClickListener(this);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.wlan_connections);
        this.wlanConnectionsLayout = linearLayout;
        linearLayout.setOnClickListener(this);
        DeviceInfo deviceInfo = this.unit.info;
        // Hidden when there is no info, or for non-wired chipsets outside AP mode
        if (deviceInfo != null ? deviceInfo.chipset == ChipVendor.STMicroWired ? false : !deviceInfo.isApMode() : true) {
            this.wlanConnectionsLayout.setVisibility(View.GONE);
        }
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.timeLayout);
        this.timeLayout = linearLayout2;
        linearLayout2.setOnClickListener(this);
        LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.authority_layout);
        this.authorityLayout = linearLayout3;
        // The authority row is clickable only for secure units; otherwise it is hidden and gets no
        // listener.
        if (this.unit.info.secure) {
            linearLayout3.setOnClickListener(this);
        } else {
            linearLayout3.setVisibility(View.GONE);
        }
        TextView textView2 = (TextView) inflate.findViewById(R.id.adapterName);
        this.adapterNameText = textView2;
        textView2.setText(app.util.AppUtils.getUnitName(this.unit));
        TextView textView3 = (TextView) inflate.findViewById(R.id.firmwareVersion);
        this.firmwareVersionText = textView3;
        textView3.setText(this.unit.info.getFirmwareVersion());
        this.ipAddressLayout = (LinearLayout) inflate.findViewById(R.id.ipaddrLayout);
        TextView textView4 = (TextView) inflate.findViewById(R.id.ipAddress);
        this.ipAddressText = textView4;
        // Any null along info.identity.address falls back to an empty field instead of crashing the
        // page.
        try {
            textView4.setText(this.unit.info.identity.address);
        } catch (NullPointerException unused) {
            this.ipAddressText.setText("");
        }
        this.macLayout = (LinearLayout) inflate.findViewById(R.id.macLayout);
        this.macAddressText = (TextView) inflate.findViewById(R.id.macAddress);
        try {
            // A null lookup result, a null map or a missing "mac" key throws NullPointerException,
            // including from the StringBuilder constructor, and leaves the MAC field empty.
            StringBuilder sb = new StringBuilder((String) this.deviceInfoStore.lookup(this.unit, ApiRequestKind.DKBasicInfo).getMap().get("mac"));
            // Insert a colon between each pair of hex digits
            for (int length = (sb.length() / 2) - 1; length > 0; length--) {
                sb.insert(length * 2, ":");
            }
            this.macAddressText.setText(sb.toString());
        } catch (NullPointerException unused2) {
            this.macAddressText.setText("");
        }
        this.activity.updateActionBar(G(R.string.unit_settings_title), 2);
        TextView textView6 = (TextView) inflate.findViewById(R.id.out_of_home_state);
        this.outOfHomeStateText = textView6;
        boolean configured = this.unit.info.configured;
        this.outOfHomeOn = configured;
        textView6.setText(G(configured ? R.string.common_on : R.string.common_off));
        // Units flagged useNodeIdName hide the adapter network, connection, time, IP and MAC rows,
        // although those views were still filled above.
        if (this.unit.info.useNodeIdName) {
            this.adapterNetworkLayout.setVisibility(View.GONE);
            this.connectionLayout.setVisibility(View.GONE);
            this.timeLayout.setVisibility(View.GONE);
            this.ipAddressLayout.setVisibility(View.GONE);
            this.macLayout.setVisibility(View.GONE);
        }
        DeviceNode deviceNode = this.unit;
        DeviceInfo deviceInfo2 = deviceNode.info;
        // The date/time read is sent only for units with neither useNodeIdName nor passwordSaved,
        // and its listener reacts only to expiry or account errors.
        if (!deviceInfo2.useNodeIdName && !deviceInfo2.passwordSaved) {
            ApiRequest request = new PropertyRequest();
            request.kind = RequestType.DKDateTimeInfo;
            request.listener = new DateTimeInfoListener(this);
            ApiRequestBody apiRequestBody = new ApiRequestBody();
            apiRequestBody.type = ApiRequestKind.DKDateTimeInfo;
            request.info = apiRequestBody;
            Objects.requireNonNull(this.activity);
            Objects.requireNonNull(MainActivity.appState);
            AppSession.connection.processGet(deviceNode, request);
        }
        return inflate;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Each toggle sends one set request with "led" mapped to "1" or "0" and listed in
        // properties. The switch is not reverted here; the new state travels to LedListener as
        // captured.
        PropertyRequest propertyRequest = new PropertyRequest();
        ApiRequestBody apiRequestBody = new ApiRequestBody();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("led", z ? "1" : "0");
        propertyRequest.properties.add("led");
        apiRequestBody.map = hashMap;
        propertyRequest.info = apiRequestBody;
        propertyRequest.kind = RequestType.DKLedSetting;
        propertyRequest.listener = new LedListener(this, z);
        Objects.requireNonNull(this.activity);
        Objects.requireNonNull(MainActivity.appState);
        AppSession.connection.processSet(this.unit, propertyRequest);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Fragment fragment;
        // Unknown view ids return without navigating; each known row builds its detail fragment
        // and hands it the unit before the shared replaceFragment call.
        switch (view.getId()) {
            case R.id.authority_layout: {
                // Reached only for secure units, since the authority row gets this listener only
                // then.
                AuthUnregisterFragment authUnregisterFragment = new AuthUnregisterFragment();
                fragment = authUnregisterFragment;
                authUnregisterFragment.remoteDevice = this.unit;
                break;
            }
            case R.id.connectionLayout: {
                ChildLockFragment childLockFragment = new ChildLockFragment();
                fragment = childLockFragment;
                childLockFragment.unit = this.unit;
                break;
            }
            case R.id.out_of_home_layout: {
                OutOfHomeFragment outOfHomeFragment = new OutOfHomeFragment();
                fragment = outOfHomeFragment;
                outOfHomeFragment.unit = this.unit;
                break;
            }
            case R.id.timeLayout: {
                TimeSettingsFragment timeSettingsFragment = new TimeSettingsFragment();
                fragment = timeSettingsFragment;
                timeSettingsFragment.unit = this.unit;
                break;
            }
            case R.id.wlan_connections: {
                // Chipset ordinals 3 and 4 use DeviceSetupFragment.newInstance; all others use
                // WlanConnectionsFragment.
                int ordinal = this.unit.info.chipset.ordinal();
                if (ordinal != 3 && ordinal != 4) {
                    WlanConnectionsFragment wlanFragment = new WlanConnectionsFragment();
                    fragment = wlanFragment;
                    wlanFragment.deviceInfo = this.unit;
                    break;
                }
                fragment = DeviceSetupFragment.newInstance(this.unit, true);
                break;
            }
            default:
                return;
        }
        this.activity.replaceFragment(fragment, true);
    }

    /**
     * The reply to the LED setting; the result is handled by LedResultRunnable.
     */
    public static class LedListener implements ResponseListener {
        public final UnitSettingsFragment outer;
        /**
         * Checked state requested by the toggle; LedResultRunnable receives this listener and so
         * can read it alongside the result.
         */
        public final boolean captured;

        public LedListener(UnitSettingsFragment outer, boolean captured) {
            this.outer = outer;
            this.captured = captured;
        }

        @Override // app.remote.dispatch.ResponseListener
        public void handleRefresh(ApiClient apiClient, Response2 response) {
            // Only refresh replies are forwarded, posted to MainActivity.mainHandler together with
            // the session; update replies are ignored.
            ResultCode resultCode = response.result;
            MainActivity.mainHandler.post(new LedResultRunnable(this, resultCode, apiClient));
        }

        @Override // app.remote.dispatch.ResponseListener
        public void handleUpdate(ApiClient apiClient, Response2 response) {
        }
    }
}
