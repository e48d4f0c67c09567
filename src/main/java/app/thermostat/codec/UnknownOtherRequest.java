package app.thermostat.codec;

import java.util.HashMap;

public class UnknownOtherRequest extends SettingRequest {
    public UnknownOtherRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.Unknown;
        this.params = new HashMap<>();
    }
}
