/*
 * Disables each switch in the screen's timerSwitches; ScheduleSaveCallback posts it on the main
 * handler just before sending a schedule save.
 */
package app.schedule.timer;

import androidx.appcompat.widget.SwitchCompat;

public class DisableSwitchesRunnable implements Runnable {

    // 参照のコピー
    public final UnitTimerView screen;

    // コンストラクタ
    public DisableSwitchesRunnable(UnitTimerView timer) {
        this.screen = timer;
    }

    // スイッチを変更不可にする
    @Override
    public void run() {
        for (SwitchCompat switchCompat : this.screen.timerSwitches) {
            switchCompat.setEnabled(false);
        }
    }
}
