package app.thermostat.codec;

import java.util.HashMap;

public class ScheduleTimerSettingRequest extends SettingRequest {
    public ScheduleTimerSettingRequest() {
        this.type = c.a.a.a.j.device.ApiRequestKind.DKScheduleTimerSetting;
        this.params = new HashMap<>();
    }
}
