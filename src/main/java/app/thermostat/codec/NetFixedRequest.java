/*
 * Creates a DKNetFixed setting request with an empty parameter map for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class NetFixedRequest extends DkSetting {
    public NetFixedRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKNetFixed;
        this.params = new HashMap<>();
    }
}
