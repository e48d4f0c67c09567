/*
 * Creates a DKProgramSetting setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class ProgramSettingRequest extends DkSetting {
    public ProgramSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKProgramSetting;
        this.params = new HashMap<>();
    }
}
