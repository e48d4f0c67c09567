/*
 * Creates a DKPowerUnit setting request with an empty parameter map for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class PowerUnitRequest extends DkSetting {
    public PowerUnitRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKPowerUnit;
        this.params = new HashMap<>();
    }
}
