/*
 * Creates a DKNameSetting setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class NameSettingRequest extends DkSetting {
    public NameSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKNameSetting;
        this.params = new HashMap<>();
    }
}
