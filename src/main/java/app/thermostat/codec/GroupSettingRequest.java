/*
 * Creates a DKGroupSetting setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class GroupSettingRequest extends DkSetting {
    public GroupSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKGroupSetting;
        this.params = new HashMap<>();
    }
}
