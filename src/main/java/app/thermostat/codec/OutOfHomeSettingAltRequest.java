/*
 * Creates a DKOutOfHomeSetting request, the same kind OutOfHomeSettingRequest sets, with an empty
 * parameter map.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class OutOfHomeSettingAltRequest extends DkSetting {
    public OutOfHomeSettingAltRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKOutOfHomeSetting;
        this.params = new HashMap<>();
    }
}
