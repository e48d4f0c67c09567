/*
 * Handles the reply to a device request during Wi-Fi setup, and the result code picks one of three
 * paths. On OK it clears the fragment's SSID list, reads the cached network info for the
 * fragment's device and posts a ScanResultsTask to the main handler. On LOCK_NG it schedules a
 * RetryTask, using the retry counter stored on DeviceSetupFragment. Any other code reports a
 * connection failure.
 */
package app.wifi.setup;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import c.a.a.a.j.device.wifi.WifiConfig;
import us.peldarel.remoapp.MainActivity;

/**
 * 要求の結果に応じてネットワーク情報を反映し、ロック失敗時は再試行するコールバック
 */
public class ApplyNetworkCallback implements ResponseListener {

    /**
     * Fragment whose SSID list, device and retry counter this callback reads and changes.
     */
    public final DeviceSetupFragment parentFragment;
    /**
     * When true, an OK reply also calls loadWifiSettings(false) once the scan-results task is
     * posted.
     */
    public final boolean reloadAfter;

    public ApplyNetworkCallback(DeviceSetupFragment parentFragment, boolean reloadAfter) {
        this.parentFragment = parentFragment;
        this.reloadAfter = reloadAfter;
    }

    @Override
    public void handleUpdate(ApiClient client, Response2 response) {
        ResultCode result = response.result;

        if (result == ResultCode.OK) {
            parentFragment.ssidItems.clear();
            //ネットワークの情報を取得
            final WifiConfig networkInfo = (WifiConfig) AppSession.deviceRegistry.lookup(parentFragment.device,
                    ApiRequestKind.DKNetNetworkInfo);
            // Without cached network info the method returns here, so the list stays empty and no
            // reload runs, even when reloadAfter is set.
            if (networkInfo == null) return;
            MainActivity.mainHandler.post(new ScanResultsTask(this, networkInfo));

            if (reloadAfter) {
                parentFragment.loadWifiSettings(false);
            }
        } else if (result == ResultCode.LOCK_NG) {
            // The counter is not reset here. Starting from 0, three retries are scheduled five
            // seconds apart, and the fourth LOCK_NG reply reports failure.
            if (parentFragment.retryCount >= 3) {
                parentFragment.onConnectFailed(true, result);
            } else {
                parentFragment.retryCount++;
                MainActivity.mainHandler.postDelayed(new RetryTask(this), 5000);
            }
        } else {
            parentFragment.onConnectFailed(true, result);
        }
    }

    @Override
    public void handleRefresh(ApiClient client, Response2 response) {
    }
}
