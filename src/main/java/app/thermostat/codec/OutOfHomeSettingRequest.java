/*
 * Creates a DKOutOfHomeSetting setting request whose parameter map starts empty for callers to
 * fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class OutOfHomeSettingRequest extends DkSetting {
    public OutOfHomeSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKOutOfHomeSetting;
        this.params = new HashMap<>();
    }
}
