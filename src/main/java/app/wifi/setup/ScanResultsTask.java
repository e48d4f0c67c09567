/*
 * Turns a Wi-Fi scan reply into list rows on the parent fragment of its ApplyNetworkCallback. It
 * reads the entry count from "cnt", then, for each one-based index i, reads ssid, sec and radio
 * keys suffixed with i and appends an SsidItemView to the fragment's ssidItems. When an SSID
 * matches the text already shown, it stores that index as selectedIndex. It then sets scanDone and
 * rebuilds the list through populateSsidList with the callback's reloadAfter. Since it changes
 * views, it has to run on the main thread.
 */
package app.wifi.setup;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import c.a.a.a.j.device.wifi.WifiConfig;

public class ScanResultsTask implements Runnable {

    public ScanResultsTask(ApplyNetworkCallback scanCallback, WifiConfig response) {
        this.scanCallback = scanCallback;
        this.scanResponse = response;
    }

    @Override
    public void run() {

        HashMap<String, String> settings = scanResponse.getMap();

        // A missing, empty or non-numeric "cnt" leaves count at 0; no rows are added, but scanDone
        // is still set and the list is rebuilt.
        int count = 0;
        String str = settings.get("cnt");
        String str2 = this.scanCallback.parentFragment.tag;
        if (!TextUtils.isEmpty(str)) {
            try {
                count = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.toString();
            }
        }
        // Keys are one-based: with cnt "2" it reads ssid1, sec1, radio1, then ssid2, sec2, radio2.
        for (int i = 1; i <= count; i++) {
            String ssid = "";
            try {
                String rawSsid = settings.get("ssid" + i);
                // A missing SSID becomes ""; escapes are decoded, so "My%20Net" gives "My Net".
                ssid = rawSsid == null ? "" : URLDecoder.decode(rawSsid, "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                String str3 = this.scanCallback.parentFragment.tag;
                e2.toString();
            }
            String security = settings.get("sec" + i);
            String strength = settings.get("radio" + i);
            String str4 = this.scanCallback.parentFragment.tag;
            // A missing, empty or non-numeric signal value gives -100; "-55" gives -55.
            int rssi = 0;
            if (!TextUtils.isEmpty(strength)) {
                try {
                    rssi = Integer.parseInt(strength);
                } catch (NumberFormatException e3) {
                    e3.toString();
                    rssi = -100;
                }
            } else {
                rssi = -100;
            }
            // When several entries share the shown SSID, the last one's index is kept.
            if (scanCallback.parentFragment.selectedSsidView.getText().toString().equals(ssid)) {
                scanCallback.parentFragment.selectedIndex = String.valueOf(i);
            }
            SsidItemView item = new SsidItemView(
                scanCallback.parentFragment.layoutInflater,
                             ssid,
                             security,
                             rssi,
                             String.valueOf(i),
                             scanCallback.parentFragment.device,
                             scanCallback.parentFragment.activity
            );
            // ssidItems is not cleared here, so the new rows are added after any rows it already
            // holds.
            scanCallback.parentFragment.ssidItems.add(item);
        }
        ApplyNetworkCallback scanCallback = this.scanCallback;
        scanCallback.parentFragment.scanDone = true;
        scanCallback.parentFragment.populateSsidList(scanCallback.reloadAfter);
    }

    public final ApplyNetworkCallback scanCallback;
    public final WifiConfig scanResponse;
}
