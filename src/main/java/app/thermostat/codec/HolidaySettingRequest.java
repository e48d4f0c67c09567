/*
 * Creates a DKHolidaySetting setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class HolidaySettingRequest extends DkSetting {
    public HolidaySettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKHolidaySetting;
        this.params = new HashMap<>();
    }
}
