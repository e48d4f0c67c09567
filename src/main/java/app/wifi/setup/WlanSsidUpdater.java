/*
 * Fills a WlanConnectionsFragment from the device's current network info, then asks the device for
 * Wi-Fi scan results. It reads "ssid" and "security" from the DKNetNetworkInfo lookup, sets
 * securityType to "1" for wep or mixed and to "0" otherwise, and shows the SSID. It then sends a
 * PropertyRequest of kind DKWifiScanResult through AppSession.connection, with a ScanStartListener
 * to receive the answer.
 */
package app.wifi.setup;

import java.util.Objects;

import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.remoapp.MainActivity;

public class WlanSsidUpdater implements Runnable {
    public final WlanScanCallback callbackOwner;

    public WlanSsidUpdater(final WlanScanCallback callbackOwner) {
        this.callbackOwner = callbackOwner;
    }

    @Override
    public void run() {
        // Get SSID name from the current device
        String name = "";
        String security = "";
        try {
            Objects.requireNonNull(callbackOwner.fragment.activity);
            Objects.requireNonNull(MainActivity.appState);
            name = (String) AppSession.deviceRegistry.lookup(callbackOwner.fragment.deviceInfo, ApiRequestKind.DKNetNetworkInfo).getMap().get("ssid");
            Objects.requireNonNull(callbackOwner.fragment.activity);
            Objects.requireNonNull(MainActivity.appState);
            security = (String) AppSession.deviceRegistry.lookup(callbackOwner.fragment.deviceInfo, ApiRequestKind.DKNetNetworkInfo).getMap().get("security");
        } catch (NullPointerException error) {
            name = "";
        }

        // Update password require
        if ("wep".equals(security) || "mixed".equals(security)) {
            callbackOwner.fragment.securityType = "1";
        } else {
            callbackOwner.fragment.securityType = "0";
        }
        // Update SSID of current device
        callbackOwner.fragment.selectedSsidView.setText(name);

        // Scan the SSID
        WlanConnectionsFragment fragment = callbackOwner.fragment;
        Objects.requireNonNull(fragment);
        ApiRequest request = new PropertyRequest();
        request.kind = RequestType.DKWifiScanResult;
        request.listener = new ScanStartListener(fragment);
        Objects.requireNonNull(fragment.activity);
        Objects.requireNonNull(MainActivity.appState);
        AppSession.connection.processGet(fragment.deviceInfo, request);
    }
}
