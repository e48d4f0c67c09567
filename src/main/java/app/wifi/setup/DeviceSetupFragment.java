/*
 * Drives a device's Wi-Fi setup screen: each time the view is created it reads the device's
 * DKWifiSetting through AppSession.connection, and a tap on scan_ssid sends a DKWifiSetting set
 * whose OK reply schedules NavigateAfterResultRunnable. Scan replies are turned into rows in
 * ssidItems by ScanResultsTask, which sets scanDone and calls populateSsidList to rebuild the
 * scrolling list. Once scanDone is true, a tap on current_ssid builds a WifiConfig from the chosen
 * SSID and the cached network settings and opens SsidPasswordFragment. Failures go through
 * onConnectFailed, which allows one error dialog at a time using scanInProgress (cleared in
 * onDismiss) and always dismisses the progress dialog.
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

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.wifi.WifiConfig;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class DeviceSetupFragment extends Fragment implements View.OnClickListener, ErrorDialogManager.DismissListener {

    /**
     * Value retryCount starts at and is reset to by requestWifiScan.
     */
    public static final int DEFAULT_CODE = 0;
    public final String tag = DeviceSetupFragment.class.getSimpleName();
    public LayoutInflater layoutInflater;
    public MainActivity activity;
    public LinearLayout ssidListLayout;
    /**
     * Scan rows built by ScanResultsTask; they outlive the view, so onCreateView can re-add them
     * without a new scan.
     */
    public ArrayList<SsidItemView> ssidItems = new ArrayList<>();
    public TextView selectedSsidView;
    public FrameLayout currentSsidView;
    /**
     * Set true by ScanResultsTask after a reply is parsed and reset to false on every
     * onCreateView; while false, taps on current_ssid are ignored.
     */
    public boolean scanDone = false;
    public int retryCount = DEFAULT_CODE;
    /**
     * One-based scan position, as a string, of the entry whose SSID equals the text in
     * selectedSsidView; set to "" on each view creation until a scan finds a match.
     */
    public String selectedIndex;
    public boolean scanRequested = false;
    public ScrollView ssidListScroll;
    public Dialog progressDialog;
    public DeviceNode device;
    public String selectedSecurity;
    /**
     * True from the moment onConnectFailed posts an error dialog until onDismiss runs.
     */
    public boolean scanInProgress = false;


    /**
     * The device goes straight into the field rather than into the arguments bundle; the boolean
     * is stored as need_wifi_scan and read once by onCreateView.
     */
    public static DeviceSetupFragment newInstance(DeviceNode unit, boolean isFromSetupWizard) {
        DeviceSetupFragment fragment = new DeviceSetupFragment();
        fragment.device = unit;
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_wifi_scan", isFromSetupWizard);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Static so runnables such as RetryTask can re-issue the scan; it resets retryCount, then
     * sends a DKWifiScanResult GET whose reply goes to an ApplyNetworkCallback carrying firstScan.
     */
    public static void requestWifiScan(DeviceSetupFragment fragment, boolean firstScan) {
        fragment.retryCount = DEFAULT_CODE;
        PropertyRequest request = new PropertyRequest();
        request.kind = RequestType.DKWifiScanResult;
        request.listener = new ApplyNetworkCallback(fragment, firstScan);
        AppSession.connection.processGet(fragment.device, request);
    }

    /**
     * The DKWifiSetting listener; success carries fromRescan to NavigateAfterResultRunnable.
     */
    public abstract class SetupResultHandler implements ResponseListener {
        public final DeviceSetupFragment fragment = DeviceSetupFragment.this;
        public final boolean success;

        public SetupResultHandler(boolean success) {
            this.success = success;
        }
    }

    /**
     * The request is sent with an empty body.
     */
    public final void loadWifiSettings(boolean fromRescan) {
        PropertyRequest request = new PropertyRequest();
        request.kind = RequestType.DKWifiSetting;
        request.listener = new SetupResultHandler(fromRescan) {
            @Override
            public void handleUpdate(ApiClient apiClient, Response2 response) {
            }

            @Override
            public void handleRefresh(ApiClient apiClient, Response2 response) {
                ResultCode resultCode = response.result;
                String str = tag;
                resultCode.toString();
                // Reaching handleRefresh with an OK code is treated as success, and the navigate
                // task runs 5 seconds later.
                if (resultCode == ResultCode.OK) {
                    MainActivity.mainHandler.postDelayed(new NavigateAfterResultRunnable(this), 5000L);
                } else {
                    // Any non-OK code takes the error path: an error dialog for that code, if none
                    // is showing, and the progress dialog is closed.
                    DeviceSetupFragment.this.onConnectFailed(true, resultCode);
                }
            }
        };
        ApiRequestBody body = new ApiRequestBody();
        request.info = body;
        AppSession.connection.processSet(device, request);
    }

    /**
     * z decides whether an error dialog for resultCode may be shown; with z false only the
     * progress dialog is dismissed, which is how populateSsidList closes it after a load.
     */
    public final void onConnectFailed(boolean z, ResultCode resultCode) {
        // Show at most one error dialog until it is dismissed.
        if (z && !scanInProgress) {
            ErrorDialogManager errorDialogManager = ErrorDialogManager.getInstance();
            // The fragment registers itself as the manager's DismissListener; its onDismiss clears
            // scanInProgress so later errors can show again.
            errorDialogManager.callback = this;
            scanInProgress = true;
            MainActivity.mainHandler.post(new ResultMessageTask(this, resultCode, errorDialogManager));
        }
        // Runs whatever z is; progressDialog must already have been created by onCreateView.
        progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater2, ViewGroup viewGroup, Bundle bundle) {
        activity = (MainActivity) getActivity();
        View inflate = layoutInflater2.inflate(R.layout.wlan_connections_stmicro, viewGroup, false);
        layoutInflater = layoutInflater2;
        selectedSsidView = (TextView) inflate.findViewById(R.id.selected_ssid);
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.scan_ssid);
        frameLayout.setOnClickListener(this);
        ssidListScroll = (ScrollView) inflate.findViewById(R.id.ssid_list);
        // Rows go into one LinearLayout because a ScrollView holds a single direct child.
        ssidListLayout = new LinearLayout(inflate.getContext());
        ssidListLayout.setOrientation(LinearLayout.VERTICAL);
        selectedIndex = "";
        currentSsidView = (FrameLayout) inflate.findViewById(R.id.current_ssid);
        currentSsidView.setOnClickListener(this);
        // Rows kept from an earlier view are re-added; passing true leaves the progress dialog
        // alone.
        if (!ssidItems.isEmpty()) {
            populateSsidList(true);
        }
        scanDone = false;
        progressDialog = AppUtils.createProgressDialog(activity);
        // The arguments are cleared after reading, so need_wifi_scan shows the progress dialog
        // only on the first view creation; later ones read false.
        Bundle args = getArguments();
        boolean z = false;
        if (args != null) {
            z = args.getBoolean("need_wifi_scan");
        }
        scanRequested = z;
        if (args != null) {
            args.clear();
        }
        if (scanRequested) {
            progressDialog.show();
        }

        // Every view creation fetches the current DKWifiSetting; the reply is handled by
        // ConnectionResultCallback.
        PropertyRequest request = new PropertyRequest();
        request.kind = RequestType.DKWifiSetting;
        request.listener = new ConnectionResultCallback(this);

        AppSession.connection.processGet(device, request);

        activity.updateActionBar(getString(R.string.wlanconn_title), 2);
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i != R.id.current_ssid) {
            if (i == R.id.scan_ssid) {
                progressDialog.show();
                // The flag picks the scan screen (true) or a rescan (false) after the settings reply.
                if (device.info.chipset == ChipVendor.Generation4) {
                    loadWifiSettings(false);
                } else {
                    loadWifiSettings(true);
                }
            }
        } else if (scanDone) {
            SsidPasswordFragment fragment = new SsidPasswordFragment();
            fragment.ssid = selectedSsidView.getText().toString();
            fragment.selectedSecurity = selectedIndex;
            fragment.apiClient = device;
            fragment.passwordRequired = selectedSecurity;

            // The cast assumes the cache holds a WifiConfig for DKNetNetworkInfo; a missing entry
            // is treated as empty stored settings.
            WifiConfig wifiModel = (WifiConfig) AppSession.deviceRegistry
                                                  .lookup(device, ApiRequestKind.DKNetNetworkInfo);

            String idx = selectedIndex;
            String ssid = selectedSsidView.getText().toString();

            HashMap<String, String> stored = wifiModel != null ? wifiModel.getMap() : new HashMap<String, String>();
            WifiConfig selection = new WifiConfig();

            // The selection is built in four parts: idx, then ssid with the stored key and
            // security, then the IP fields, then proxy settings.
            HashMap<String, String> cfgIdx = new HashMap<>();
            cfgIdx.put("idx", idx);
            selection.setMap(cfgIdx);

            HashMap<String, String> cfgBasic = new HashMap<>();
            cfgBasic.put("ssid", ssid);

            String decodedKey = "";
            try {
                String rawKey = stored.get("key");
                // The stored key is URL-decoded, so "p%40ss+1" becomes "p@ss 1"; if decoding
                // throws, decodedKey stays "".
                decodedKey = rawKey != null ? URLDecoder.decode(rawKey, "UTF-8") : "";
            } catch (UnsupportedEncodingException e) {
                e.toString();
            }
            cfgBasic.put("key", decodedKey);
            cfgBasic.put("security", stored.get("security"));
            selection.parseBasic(cfgBasic);

            HashMap<String, String> cfgIp = new HashMap<>();
            // IP values are copied as stored; any key missing from the stored map is put as null.
            cfgIp.put("auto_ip", stored.get("auto_ip"));
            cfgIp.put("auto_dns", stored.get("auto_dns"));
            cfgIp.put("ipaddr", stored.get("ipaddr"));
            cfgIp.put("gateway", stored.get("gateway"));
            cfgIp.put("netmask", stored.get("netmask"));
            cfgIp.put("dns1", stored.get("dns1"));
            cfgIp.put("dns2", stored.get("dns2"));
            selection.parseIp(cfgIp);

            HashMap<String, String> cfgProxy = new HashMap<>();
            // Proxy is always turned off with an empty host and port, whatever the stored settings
            // say.
            cfgProxy.put("use_proxy", "0");
            cfgProxy.put("proxy", "");
            cfgProxy.put("proxy_port", "");
            selection.parseProxy(cfgProxy);

            fragment.networkModel = selection;
            activity.replaceFragment(fragment, true);
        }
    }

    /**
     * Each row is first removed from its old parent because Android refuses to add a View that
     * already has one; the ScrollView is emptied before the LinearLayout is added back as its only
     * child.
     */
    public final void populateSsidList(boolean fromRescan) {
        ssidListLayout.removeAllViews();
        ssidListScroll.removeAllViews();
        for (SsidItemView next : ssidItems) {
            ViewGroup viewGroup = (ViewGroup) next.itemView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(next.itemView);
            }
            ssidListLayout.addView(next.itemView);
        }
        ssidListScroll.addView(ssidListLayout);
        // With fromRescan false, onConnectFailed(false, null) only closes the progress dialog and
        // never shows an error dialog.
        if (!fromRescan) {
            onConnectFailed(false, null);
        }
    }

    @Override
    public void onDismiss() {
        // Clearing the flag lets onConnectFailed show the next error dialog.
        scanInProgress = false;
    }
}
