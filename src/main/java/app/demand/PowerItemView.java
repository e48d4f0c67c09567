/*
 * Builds one timer row for the timer edit screen. It inflates the row layout, shows the timer's
 * time and a max-power label, and adds a switch bound to the timer's enabled flag. The switch
 * writes back through PowerCheckedListener, and PowerTouchListener highlights the row while it is
 * pressed. rootLayout points to the same view as row.
 */
package app.demand;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.util.AppUtils;
import c.a.a.a.j.device.profile.WifiInfo;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class PowerItemView {
    public MainActivity activity;
    public LayoutInflater inflater;
    public LinearLayout row ;
    public LinearLayout rootLayout;
    public LinearLayout switchLayer;
    public WifiInfo timerState;

    public PowerItemView(TimerEditFragment context, WifiInfo settings) {
        this.activity = context.activity;
        this.inflater = context.inflater;
        this.timerState = settings;
        row = (LinearLayout) inflater.inflate(R.layout.power_saving_timer_unit_layout, null);
        switchLayer = (LinearLayout) row.findViewById(R.id.schedule_timer_switch_layer);
        ((TextView) row.findViewById(R.id.schedule_timer_time)).setText(String.format("%02d:%02d", Integer.valueOf(this.timerState.time.hour), Integer.valueOf(this.timerState.time.minute)));
        TextView powerText = (TextView) row.findViewById(R.id.schedule_timer_power);
        String maxPowerText = AppUtils.getMaxPowerLabel(this.timerState.priority);
        // The label from getMaxPowerLabel is matched against the four localized strings, and a
        // match shows that same string. Any other label falls back to the "off" string, so the row
        // always shows one of the four.
        String remainingState ;
        if(maxPowerText.equals(activity.getString(R.string.demand_max_power_off))) {
            remainingState = activity.getString(R.string.demand_max_power_off);
        }else if(maxPowerText.equals(activity.getString(R.string.demand_max_power_l))) {
            remainingState = activity.getString(R.string.demand_max_power_l);
        }else if(maxPowerText.equals(activity.getString(R.string.demand_max_power_m))) {
            remainingState = activity.getString(R.string.demand_max_power_m);
        }else if(maxPowerText.equals(activity.getString(R.string.demand_max_power_h))) {
            remainingState = activity.getString(R.string.demand_max_power_h);
        }else{
            remainingState = activity.getString(R.string.demand_max_power_off);
        }

        powerText.setText(remainingState);
        SwitchCompat toggle = new SwitchCompat(activity);
        switchLayer.addView(toggle);
        // The switch is set before its listener is attached, so setting the initial state does not
        // write back to the model.
        toggle.setChecked(this.timerState.enabled);
        toggle.setOnCheckedChangeListener(new PowerCheckedListener(this));
        // With false passed, the listener does not consume touches and the row's own touch
        // handling still runs.
        row.setOnTouchListener(new PowerTouchListener(this, row, false));
        rootLayout = row;

    }

}
