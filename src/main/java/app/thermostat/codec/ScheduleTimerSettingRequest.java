/*
 * Creates a DKScheduleTimerSetting request whose parameter map starts empty, ready for callers to
 * add entries.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class ScheduleTimerSettingRequest extends DkSetting {
    public ScheduleTimerSettingRequest() {
        this.type = c.a.a.a.j.device.ApiRequestKind.DKScheduleTimerSetting;
        this.params = new HashMap<>();
    }
}
