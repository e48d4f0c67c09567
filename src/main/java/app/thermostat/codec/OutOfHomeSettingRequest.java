package app.thermostat.codec;

import java.util.HashMap;

public class OutOfHomeSettingRequest extends SettingRequest {
    public OutOfHomeSettingRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKOutOfHomeSetting;
        this.params = new HashMap<>();
    }
}
