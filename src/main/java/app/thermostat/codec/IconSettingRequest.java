/*
 * Creates a DKIconSetting setting request whose parameter map starts empty for callers to fill.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class IconSettingRequest extends DkSetting {
    public IconSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKIconSetting;
        this.params = new HashMap<>();
    }
}
