/*
 * Applies the outcome of a schedule save to the timer screen. On OK it reloads the stored schedule
 * and redraws the current day. On failure it shows an error dialog chosen by result code and
 * reverts the edited timers and switches to the states saved before the request. Every path except
 * EXPIRE and ACCOUNT_NG then re-enables the switches and clears the pending request count and the
 * saved keys and states.
 */
package app.schedule.timer;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.Map;

import app.dialog.ErrorDialogManager;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.ResultCode;
import appliance.schedule.ScheduleList;

// タイマ設定結果チェック
public class SaveResultRunnable implements Runnable {

    // コールバック
    public final SaveResultCallback callback;

    // 結果コード
    public final ResultCode result;

    // コンストラクタ
    // 引数 : SaveResultCallback
    // 引数 : ResultCode
    public SaveResultRunnable(SaveResultCallback paramSaveResultCallback, ResultCode paramResultCode) {
        this.callback = paramSaveResultCallback;
        this.result = paramResultCode;
    }

    // OKがつかない場合は欠陥のメッセージを表示して、スイッチを再設定する
    @Override
    public void run() {
        // OK工程
        if (this.result == ResultCode.OK) {
            // With showEnabled true, the next save applies every switch state, not only the
            // changed ones (see ScheduleSaveCallback).
            this.callback.screen.showEnabled = true;

            Message2 unitResponse = AppSession.deviceRegistry.lookup(this.callback.screen.unitInfo, ApiRequestKind.DKScheduleTimerSetting);
            // The instanceof test also rejects null, so a missing or differently typed registry
            // entry keeps the old scheduleList.
            if ((unitResponse != null) && (unitResponse instanceof ScheduleList)) {
                this.callback.screen.scheduleList = ((ScheduleList) unitResponse);
            }
            this.callback.screen.clearTimeLines();
            this.callback.screen.showDay(this.callback.screen.currentDay);
        } else if (this.result == ResultCode.TRUST_NG) {
            // 信頼切れ
            ErrorDialogManager.getInstance().showServerUnverifiedError(2);
        } else {
            if ((this.result == ResultCode.EXPIRE) || (this.result == ResultCode.ACCOUNT_NG)) {
                ErrorDialogManager.getInstance().showServerTimeoutError();
                // Returning here skips the cleanup at the end: switches stay disabled and
                // pendingRequests, timerKeys and checkedStates keep their values.
                return;
            }

            UnitTimerView screen = this.callback.screen;
            int ordinal = this.result.ordinal();
            // The dialog is chosen by enum position. Position 16 gives the authentication error,
            // position 0 one of the two communication errors depending on useNodeIdName, and any
            // other position the generic set error.
            if (ordinal != 0) {
                if (ordinal != 16) {
                    ErrorDialogManager.getInstance().showSetError(0);
                } else {
                    ErrorDialogManager.getInstance().showAuthenticateError(0);
                }
            } else if (!screen.unitInfo.info.useNodeIdName) {
                ErrorDialogManager.getInstance().showAdapterCommError(0);
            } else {
                ErrorDialogManager.getInstance().showServerCommError(0);
            }

            // 変更前の状態に戻す
            for (String key : screen.timerKeys) {
                // checkedStates must hold a Boolean for each key in timerKeys, since booleanValue
                // is called on the lookup.
                screen.editTimers.getEntry(key).enabled = screen.checkedStates.get(key).booleanValue();
            }
            if (screen.switchIndexes.size() > 0) {
                // Iterates over a copy of the entries; each maps a timer key to its index in
                // timerSwitches, and that switch is set to the restored enabled flag.
                for (Map.Entry entry : new ArrayList<>(screen.switchIndexes.entrySet())) {
                    screen.timerSwitches[((Integer) entry.getValue()).intValue()].setChecked(screen.editTimers.getEntry((String) entry.getKey()).enabled);
                }
            }
        }

        for (SwitchCompat switcCompat : this.callback.screen.timerSwitches) {
            switcCompat.setEnabled(true);
        }

        this.callback.screen.pendingRequests = 0;
        this.callback.screen.timerKeys.clear();
        this.callback.screen.checkedStates.clear();
    }
}
