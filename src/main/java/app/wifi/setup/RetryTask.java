/*
 * Runnable that re-sends the Wi-Fi scan request for the callback's parent fragment, passing false
 * as firstScan.
 */
package app.wifi.setup;

public class RetryTask implements Runnable {

    public RetryTask(ApplyNetworkCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    @Override
    public void run() {
        DeviceSetupFragment.requestWifiScan(scanCallback.parentFragment, false);
    }

    public final ApplyNetworkCallback scanCallback;
}
