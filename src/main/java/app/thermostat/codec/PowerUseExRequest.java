/*
 * Creates a DKPowerUseEX setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class PowerUseExRequest extends DkSetting {
    public PowerUseExRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKPowerUseEX;
        this.params = new HashMap<>();
    }
}
