/*
 * Builds an empty request message whose kind is the DKPowerUseEX request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class PowerUsage extends DkSetting {

    public PowerUsage() {
        this.type = ApiRequestKind.DKPowerUseEX;
        this.params = new HashMap<String, String>();
    }
}
