/*
 * Creates a DKDemandSetting request of the shared setting type, with an empty, mutable parameter
 * map for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class DemandSettingRequest extends DkSetting {
    public DemandSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKDemandSetting;
        this.params = new HashMap<>();
    }
}
