/*
 * Builds an empty request message of the DKNetFluid request kind.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class NetFluid extends DkSetting {

    public NetFluid() {
        this.type = ApiRequestKind.DKNetFluid;
        this.params = new HashMap<String, String>();
    }
}
