/*
 * Creates a DKNetworkSetting setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class NetworkSettingRequest extends DkSetting {
    public NetworkSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKNetworkSetting;
        this.params = new HashMap<>();
    }
}
