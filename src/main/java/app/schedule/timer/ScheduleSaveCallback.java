/*
 * Reacts to the first response of a schedule save by building and sending the request that carries
 * the day's timer entries. The result goes to AccountStatusTask on the main handler. Then the
 * active schedule's entries for the current day are sorted, copied with enabled flags taken from
 * the screen's switches, and sent through AppSession.connection with a SaveResultCallback for the
 * reply. Switches are disabled before sending and re-enabled by SaveResultRunnable.
 */
package app.schedule.timer;

import java.util.ArrayList;
import java.util.Collections;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.Response2;
import appliance.schedule.DayTimers;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.ScheduleList;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;
import us.peldarel.remoapp.MainActivity;

// スケジュールタイマ設定通信結果コールバック
public class ScheduleSaveCallback implements ResponseListener {

    // 電源スケジュール画面への参照
    public final UnitTimerView screen;

    public final DeviceNode client;

    // コンストラクタ
    // 引数 : UnitTimeView
    public ScheduleSaveCallback(UnitTimerView timer, DeviceNode client) {
        this.screen = timer;
        this.client = client;
    }

    // レスポンス着信を通知する
    // 引数 : ApiClient
    // 引数 : Response2
    @Override
    public void handleRefresh(ApiClient client, Response2 resp) {
        // 詳細解析はMainActivitiyに投げる
        MainActivity.mainHandler.post(new AccountStatusTask(this, resp.result));

        // スケジュール保存
        UnitTimerView screen = this.screen;
        DeviceNode node = this.client;
        ApiRequest request = new PropertyRequest();
        request.kind = RequestType.DKScheduleTimerBodySetting;
        request.listener = new SaveResultCallback(screen);

        ScheduleList scheduleList = screen.scheduleList;
        // activeNumber counts from one, hence the minus one when picking the schedule entry.
        DayTimers dayTimers = new DayTimers(scheduleList.getEntry(scheduleList.activeNumber - 1));
        ArrayList entries = dayTimers.entriesFor(screen.currentDay);
        // Entry i takes its state from timerSwitches[i], so this sort must match the order of the
        // switches, and timerSwitches needs at least as many switches as there are entries.
        Collections.sort(entries, new ScheduleOrderComparator());
        for (int i = 0; i < entries.size(); i++) {
            ScheduleEntry entry = (ScheduleEntry) entries.get(i);
            boolean checked = screen.timerSwitches[i].isChecked();
            ScheduleEntry newEntry = new ScheduleEntry(entry);
            // With showEnabled false, only timers whose day and time, joined by an underscore, are
            // keys in switchIndexes take the switch state; the others keep their stored flag.
            if (!screen.showEnabled) {
                // 変更対象のタイマのみスイッチの状態を反映する
                String key = entry.day.toString() + "_" + entry.time.toString();
                if (screen.switchIndexes.containsKey(key)) {
                    newEntry.enabled = checked;
                }
            } else {
                newEntry.enabled = checked;
            }
            dayTimers.addEntry(newEntry);
        }
        request.info = dayTimers;

        // Without a mainActivity nothing is sent and the switches stay as they are.
        if (screen.mainActivity != null) {
            MainActivity.mainHandler.post(new DisableSwitchesRunnable(screen));
            AppSession.connection.processSet(node, request);
        }
    }


    @Override
    public void handleUpdate(ApiClient client, Response2 resp) {}
}
