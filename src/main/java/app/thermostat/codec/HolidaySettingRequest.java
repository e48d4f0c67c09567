package app.thermostat.codec;

import java.util.HashMap;

public class HolidaySettingRequest extends SettingRequest {
    public HolidaySettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKHolidaySetting;
        this.params = new HashMap<>();
    }
}
