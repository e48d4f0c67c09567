/*
 * Receives the reply to the schedule body save and hands its result code to SaveResultRunnable
 * through mainHandler, so the screen work runs on that handler's thread.
 */
package app.schedule.timer;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.Response2;
import c.a.a.a.j.device.ResultCode;
import us.peldarel.remoapp.MainActivity;

// タイマー設定結果を受け取る
public class SaveResultCallback implements ResponseListener {

    // 電源スケジュール画面への参照
    public final UnitTimerView screen;

    /**
     * Only the result code is passed on; the rest of the response is dropped.
     */
    @Override
    public void handleRefresh(ApiClient client, Response2 response) {
        ResultCode result = response.result;
        MainActivity.mainHandler.post(new SaveResultRunnable(this, result));
    }

    @Override
    public void handleUpdate(ApiClient paramApiClient, Response2 response) {
    }

    // コンストラクタ
    // 引数 : ユニットタイマ画面
    public SaveResultCallback(UnitTimerView timer) {
        this.screen = timer;
    }
}
