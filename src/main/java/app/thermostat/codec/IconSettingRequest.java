package app.thermostat.codec;

import java.util.HashMap;

public class IconSettingRequest extends SettingRequest {
    public IconSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKIconSetting;
        this.params = new HashMap<>();
    }
}
