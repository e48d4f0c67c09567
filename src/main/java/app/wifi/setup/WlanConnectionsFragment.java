/*
 * Shows the unit's current Wi-Fi network and a scanned list, and leads to SsidPasswordFragment
 * with a WifiConfig built for the chosen network. onCreateView builds the view and hides the
 * current-network row when basic info reports adp_mode "ap". It then re-attaches earlier scan
 * items and sends two reads, DKWifiSetting (answered through WlanScanCallback) and
 * DKNetworkSetting. The scan button sends a DKWifiSetting set whose reply goes to
 * ConnectionResponseListener, and refreshSsidList rebuilds the scroll list from ssidItems.
 * deviceInfo must be set before the view is created, because every lookup and request targets it.
 */
package app.wifi.setup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.wifi.WifiConfig;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * Lets the user pick the Wi-Fi network for the unit, either the network currently configured or
 * one chosen from a scan.
 */
public class WlanConnectionsFragment extends Fragment implements View.OnClickListener {
    /**
     * The unit that every registry lookup and request in this class is addressed to.
     */
    public DeviceNode deviceInfo;
    public MainActivity activity;
    /**
     * Its text is taken as the SSID when the current network is chosen.
     */
    public TextView selectedSsidView;
    public FrameLayout scanButton;
    public ScrollView ssidListScroll;
    public LinearLayout ssidListLayout;
    /**
     * Cannot be cancelled by the user; shown when a scan starts.
     */
    public Dialog progressDialog;
    /**
     * This list persists across view recreation, so existing items are re-attached in
     * onCreateView.
     */
    public ArrayList<SsidItemView> ssidItems = new ArrayList<>();
    public LayoutInflater layoutInflater;
    /**
     * Sent as "idx" in the WifiConfig map and as the password screen's selectedSecurity.
     */
    public String selectedIdx;
    /**
     * Handed on unchanged as the password screen's passwordRequired.
     */
    public String securityType;
    /**
     * Rebuilt on each accepted click on the current-network row and handed to the password screen.
     */
    public WifiConfig wifiSettings;
    public boolean scanInProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get activity
        activity = (MainActivity) o();

        // Create progress dialog
        progressDialog = AppUtils.createProgressDialog(activity);

        // Inflate Fragment
        View fragmentView = inflater.inflate(R.layout.wlan_connections_stmicro, container, false);
        this.layoutInflater = inflater;

        // Set selected SSID
        selectedSsidView = (TextView) fragmentView.findViewById(R.id.selected_ssid);

        // Refresh SSID list
        scanButton = (FrameLayout) fragmentView.findViewById(R.id.scan_ssid);
        scanButton.setOnClickListener(this);
        ssidListScroll = (ScrollView) fragmentView.findViewById(R.id.ssid_list);
        // The list layout is created in code and placed into the ScrollView by refreshSsidList.
        ssidListLayout = new LinearLayout(fragmentView.getContext());
        ssidListLayout.setOrientation(LinearLayout.VERTICAL);
        // Reset each time the view is created, so a value from an earlier view is not carried
        // over.
        selectedIdx = "";

        // Select ssid from current config
        FrameLayout currentSsidLayout = (FrameLayout) fragmentView.findViewById(R.id.current_ssid);
        currentSsidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until scanInProgress becomes true. That flag is reset to false
                // below and is not set anywhere else in this class.
                if (scanInProgress) {
                    // Create wifi settings
                    wifiSettings = new WifiConfig();
                    HashMap<String, String> map = new HashMap<String, String>();
                    // selectedIdx is "" here because nothing in this class assigns it another
                    // value.
                    map.put("idx", selectedIdx);
                    wifiSettings.setMap(map);
                    // Load network information
                    Objects.requireNonNull(activity);
                    Objects.requireNonNull(MainActivity.appState);
                    // The key, security, IP fields and DNS below all come from the registry's
                    // cached DKNetNetworkInfo for the unit.
                    HashMap<String, String> networkInfo = AppSession.deviceRegistry.lookup(deviceInfo, ApiRequestKind.DKNetNetworkInfo).getMap();

                    // Set basic information
                    map = new HashMap<String, String>();
                    map.put("ssid", selectedSsidView.getText().toString());
                    String key = "";
                    try {
                        // The device reports the key URL-encoded. If decoding fails, the empty key
                        // is kept.
                        String rawKey = networkInfo.get("key");
                        if (rawKey != null) {
                            key = URLDecoder.decode(rawKey, "UTF-8");
                        }
                    } catch (UnsupportedEncodingException ignored) {
                    }
                    map.put("key", key);
                    // Security is copied as stored; only the key is decoded.
                    map.put("security", networkInfo.get("security"));
                    wifiSettings.parseBasic(map);

                    // Set IP information
                    map = new HashMap<String, String>();
                    // Entries missing from the cache go in as null, since HashMap.get returns null
                    // for absent keys.
                    map.put("auto_ip", networkInfo.get("auto_ip"));
                    map.put("auto_dns", networkInfo.get("auto_dns"));
                    map.put("ipaddr", networkInfo.get("ipaddr"));
                    map.put("gateway", networkInfo.get("gateway"));
                    map.put("netmask", networkInfo.get("netmask"));
                    map.put("dns1", networkInfo.get("dns1"));
                    map.put("dns2", networkInfo.get("dns2"));
                    wifiSettings.parseIp(map);

                    // Set proxy information
                    map = new HashMap<String, String>();
                    // Proxy settings are always reset to disabled, whatever the device had before.
                    map.put("use_proxy", "0");
                    map.put("proxy", "");
                    map.put("proxy_port", "");
                    wifiSettings.parseProxy(map);

                    // Open password fragment
                    SsidPasswordFragment fragment = new SsidPasswordFragment();
                    fragment.ssid = selectedSsidView.getText().toString();
                    fragment.selectedSecurity = selectedIdx;
                    fragment.apiClient = deviceInfo;
                    fragment.passwordRequired = securityType;
                    fragment.networkModel = wifiSettings;
                    activity.replaceFragment(fragment, true);
                }
            }
        });

        // Check the current device status
        try {
            Objects.requireNonNull(activity);
            Objects.requireNonNull(MainActivity.appState);
            HashMap<String, String> deviceConfig = AppSession.deviceRegistry.lookup(deviceInfo, ApiRequestKind.DKBasicInfo).getMap();
            // If basic info or "adp_mode" is missing, the resulting NullPointerException is caught
            // and the current-SSID row stays visible.
            if (deviceConfig.get("adp_mode").equals("ap")) {
                // Remove current connection item if the unit in the Soft AP mode
                currentSsidLayout.setVisibility(View.GONE);
            }
        } catch (NullPointerException ignored) {
        }

        // Scan items from an earlier view must be moved into the newly inflated list.
        if (ssidItems.size() != 0) {
            // Refresh SSID list
            refreshSsidList();
        }
        // Update scan in progress
        this.scanInProgress = false;

        // Send request for getting connection setting info
        ApiRequest request = new PropertyRequest();
        request.kind = RequestType.DKWifiSetting;
        // A successful Wi-Fi settings read goes through WlanSsidUpdater, which fills the current
        // SSID and then asks for scan results.
        request.listener = new WlanScanCallback(this);
        Objects.requireNonNull(activity);
        Objects.requireNonNull(MainActivity.appState);
        // processGet reads the setting, while the scan button uses processSet with the same kind.
        AppSession.connection.processGet(deviceInfo, request);

        // Send request for getting network setting info
        request = new PropertyRequest();
        request.kind = RequestType.DKNetworkSetting;
        // The network settings response is ignored. The request is only sent so the registry cache
        // gets filled.
        request.listener = new EmptyResponseListener(this);
        Objects.requireNonNull(activity);
        Objects.requireNonNull(MainActivity.appState);
        AppSession.connection.processGet(deviceInfo, request);

        // Update title
        activity.updateActionBar(this.getString(R.string.wlanconn_title), 2);
        return fragmentView;
    }

    // Scan SSID button function
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v == scanButton) {
            // Start progress dialog
            progressDialog.show();
            // Send request for scan ssid
            ApiRequest request = new PropertyRequest();
            request.kind = RequestType.DKWifiSetting;
            // This is a set request with only a kind and no values, which is used to start a scan.
            // The progress dialog is dismissed from ConnectionResponseListener's tasks.
            request.listener = new ConnectionResponseListener(this);
            ApiRequestBody body = new ApiRequestBody();
            body.type = ApiRequestKind.DKWifiSetting;
            request.info = body;
            Objects.requireNonNull(activity);
            Objects.requireNonNull(MainActivity.appState);
            AppSession.connection.processSet(deviceInfo, request);
        }
    }

    // Refresh SSID list
    public final void refreshSsidList() {
        // Clear items
        ssidListLayout.removeAllViews();
        // The ScrollView is cleared before the layout is added again. A ScrollView can hold only
        // one child, and a view with a parent cannot be added again.
        ssidListScroll.removeAllViews();

        // Set items
        for (SsidItemView item : this.ssidItems) {
            final ViewGroup parent = (ViewGroup) item.itemView.getParent();
            if (parent != null) {
                // Each item is detached from its old parent first, otherwise addView would throw.
                parent.removeView(item.itemView);
            }
            // Items are added in list order, so the scroll list shows them in the order ssidItems
            // holds them.
            ssidListLayout.addView(item.itemView);
        }
        // The layout goes into the ScrollView only after it holds all items.
        ssidListScroll.addView(ssidListLayout);
    }
}
