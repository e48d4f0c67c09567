/*
 * Creates a DKPowerTarget setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class PowerTargetRequest extends DkSetting {
    public PowerTargetRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKPowerTarget;
        this.params = new HashMap();
    }
}
