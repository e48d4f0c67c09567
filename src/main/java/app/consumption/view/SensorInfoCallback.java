/*
 * Handles the sensor info reply within loadUnitInfo's chain: TRUST_NG shows the trust error,
 * EXPIRE and ACCOUNT_NG show the session timeout dialog, and every other code, failures included,
 * calls loadUnitInfo again for the same unit so that the next missing item gets requested.
 */
package app.consumption.view;

import app.thermostat.codec.DeviceNode;
import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import app.dialog.ErrorDialogManager;

public class SensorInfoCallback implements ResponseListener {

	public final ConsumptionFragment fragment;
	public final DeviceNode unit;

	// センサー取得後コール
    public void handleUpdate(ApiClient client, Response2 result) {

        ResultCode code = result.result;
        // 信頼性なし
        if (code == ResultCode.TRUST_NG) {
        	ConsumptionFragment.showTrustError(this.fragment);
        	return;
        }
        if (code != ResultCode.EXPIRE && code != ResultCode.ACCOUNT_NG) {
        	ConsumptionFragment.loadUnitInfo(this.fragment, unit);
        	return;
        }
        // セッションタイムアウト
        ErrorDialogManager.getInstance().showServerTimeoutError();
    }

    // 失敗
    public void handleRefresh(ApiClient client, Response2 result) {

    }

	public SensorInfoCallback(ConsumptionFragment fragment, DeviceNode unit) {
		this.fragment = fragment;
		this.unit = unit;
	}

}
