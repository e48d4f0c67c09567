package app.thermostat.codec;

import java.util.HashMap;

public class UnknownAltRequest extends SettingRequest {
    public UnknownAltRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.Unknown;
        this.params = new HashMap<>();
    }
}
