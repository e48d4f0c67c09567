/*
 * Creates a DKNotifyInfo request, the same kind NotifyInfoRequest sets, with an empty parameter
 * map.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class NotifyInfoAltRequest extends DkSetting {
    public NotifyInfoAltRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKNotifyInfo;
        this.params = new HashMap<>();
    }
}
