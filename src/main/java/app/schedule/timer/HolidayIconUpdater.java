/*
 * Updates the unit timer screen's status icon, unit icon, name color and section visibility
 * according to the ordinal of a UnitStatus, run as a Runnable built from the screen, the status
 * and an extra data map. Most handled ordinals show a status icon and hide the add, accordion,
 * timeline, no-timer and timer sections. Ordinal 9 instead may switch the screen to its locked
 * display, and ordinals 7, 8 and any above 10 change nothing.
 */
package app.schedule.timer;

import android.view.View;

import java.util.HashMap;

import app.devicesync.IconResolver;
import app.devicesync.UnitStatus;
import us.peldarel.comfortcontrols.R;

// タイマのアイコンを更新する
public class HolidayIconUpdater implements Runnable {

    public final UnitTimerView screen;
    public final UnitStatus state;
    /**
     * Extra data read only by the ordinal 9 branch, which looks up the lpw_flag key.
     */
    public final HashMap extras;

    // コンストラクタ
    // 引数 : ユニットタイマビュー
    // 引数 : ステータス
    // 引数 : データ(Map)
    public HolidayIconUpdater(UnitTimerView timer, UnitStatus status, HashMap hashMap) {
        this.screen = timer;
        this.state = status;
        this.extras = hashMap;
    }

    // アイコンを変更する
    @Override
    public void run() {
        // Branches on the enum position, not on named constants, so reordering the UnitStatus
        // constants changes which branch runs.
        switch(this.state.ordinal()) {
            case 0:
            case 4:
            case 5:
                this.screen.statusIcon.setVisibility(View.VISIBLE);
                this.screen.statusIcon.setImageResource(R.drawable.icon_error);
                // iconCode must be a decimal integer string, since Integer.parseInt throws
                // NumberFormatException otherwise.
                this.screen.unitIconView.setImageResource(new IconResolver().getGrayIcon(Integer.parseInt(this.screen.iconCode), this.screen.unitInfo));
                this.screen.unitNameView.setTextColor(this.screen.mainActivity.getColor(R.color.gray_base_text1_a1));

                // The same five sections are hidden in every branch except 9 and default, so a
                // section added to the screen needs hiding in each of them.
                this.screen.addZone.setVisibility(View.GONE);
                this.screen.accordionZone.setVisibility(View.GONE);
                this.screen.timeLineLayout.setVisibility(View.GONE);
                this.screen.notTimerLayout.setVisibility(View.GONE);
                this.screen.timerViewLayout.setVisibility(View.GONE);

                break;

            // Unlike the 0, 4 and 5 branch, this one leaves the unit icon and the name color
            // unchanged.
            case 1:
                this.screen.statusIcon.setVisibility(View.VISIBLE);
                this.screen.statusIcon.setImageResource(R.drawable.icon_unauthorization);

                this.screen.addZone.setVisibility(View.GONE);
                this.screen.accordionZone.setVisibility(View.GONE);
                this.screen.timeLineLayout.setVisibility(View.GONE);
                this.screen.notTimerLayout.setVisibility(View.GONE);
                this.screen.timerViewLayout.setVisibility(View.GONE);

                break;

            case 2:
                this.screen.statusIcon.setVisibility(View.VISIBLE);
                this.screen.statusIcon.setImageResource(R.drawable.icon_lock);

                this.screen.addZone.setVisibility(View.GONE);
                this.screen.accordionZone.setVisibility(View.GONE);
                this.screen.timeLineLayout.setVisibility(View.GONE);
                this.screen.notTimerLayout.setVisibility(View.GONE);
                this.screen.timerViewLayout.setVisibility(View.GONE);

                break;

            case 3:
                this.screen.statusIcon.setVisibility(View.VISIBLE);
                this.screen.statusIcon.setImageResource(R.drawable.icon_info);

                this.screen.addZone.setVisibility(View.GONE);
                this.screen.accordionZone.setVisibility(View.GONE);
                this.screen.timeLineLayout.setVisibility(View.GONE);
                this.screen.notTimerLayout.setVisibility(View.GONE);
                this.screen.timerViewLayout.setVisibility(View.GONE);

                break;

            case 6:
                // The status icon is hidden only when statusError is set; otherwise it keeps
                // whatever visibility and image it already had.
                if(this.screen.statusError) {
                    this.screen.statusIcon.setVisibility(View.GONE);
                }
                this.screen.unitNameView.setTextColor(this.screen.mainActivity.getColor(R.color.gray_base_text1_a1));
                this.screen.holidayIcon.setVisibility(View.VISIBLE);
                this.screen.holidayIcon.setImageResource(R.drawable.icon_holiday_2);

                this.screen.addZone.setVisibility(View.GONE);
                this.screen.accordionZone.setVisibility(View.GONE);
                this.screen.timeLineLayout.setVisibility(View.GONE);
                this.screen.notTimerLayout.setVisibility(View.GONE);
                this.screen.timerViewLayout.setVisibility(View.GONE);

                break;

            // The lpw_flag value is cast to String, so a non-String value in extras throws
            // ClassCastException; a missing key skips the branch.
            case 9:
                // リモコンロックの場合
                if (this.extras.containsKey("lpw_flag")&&((String)this.extras.get("lpw_flag")).equals("1")) {
                    // showLocked runs only when lpw_flag equals "1" and the endpoint params hold a
                    // non-empty lpw value; a missing key or empty string leaves the screen
                    // unchanged.
                    if ((this.screen.unitInfo.info.endpoint.params.containsKey("lpw"))
                            && (!this.screen.unitInfo.info.endpoint.params.get("lpw").isEmpty())) {
                        this.screen.showLocked();
                    }
                }
                break;

            case 10:
                this.screen.statusIcon.setVisibility(View.VISIBLE);
                this.screen.statusIcon.setImageResource(R.drawable.icon_error);
                // Same as the 0, 4 and 5 branch except that the gray icon is looked up with code 0
                // instead of parsing iconCode, so iconCode isn't needed here.
                this.screen.unitIconView.setImageResource(new IconResolver().getGrayIcon(0, this.screen.unitInfo));
                this.screen.unitNameView.setTextColor(this.screen.mainActivity.getColor(R.color.gray_base_text1_a1));

                this.screen.addZone.setVisibility(View.GONE);
                this.screen.accordionZone.setVisibility(View.GONE);
                this.screen.timeLineLayout.setVisibility(View.GONE);
                this.screen.notTimerLayout.setVisibility(View.GONE);
                this.screen.timerViewLayout.setVisibility(View.GONE);

                break;

            // Other ordinals, including 7 and 8, leave the screen untouched.
            default:
                break;
        }
    }
}
