package app.wifi.setup;

/**
 * Posted to repeat a Wi-Fi scan; a retry is never treated as the first scan.
 */
public class RetryTask implements Runnable {

    public RetryTask(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    @Override
    public void run() {
        DeviceSetupFragment.requestWifiScan(scanCallback.owner, false);
    }

    public final ScanCallback scanCallback;
}
