/*
 * Creates a DKPowerUseEX request, the same kind PowerUseExRequest sets, with an empty parameter
 * map.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class PowerUseExAltRequest extends DkSetting {
    public PowerUseExAltRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKPowerUseEX;
        this.params = new HashMap<>();
    }
}
