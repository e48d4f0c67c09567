/*
 * Creates a DKNotifyInfo setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class NotifyInfoRequest extends DkSetting {

    public NotifyInfoRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKNotifyInfo;
        this.params = new HashMap<>();
    }
}
