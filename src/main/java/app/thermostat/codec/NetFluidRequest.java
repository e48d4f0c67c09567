/*
 * Creates a DKNetFluid setting request with an empty parameter map for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class NetFluidRequest extends DkSetting {
    public NetFluidRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKNetFluid;
        this.params = new HashMap<>();
    }
}
