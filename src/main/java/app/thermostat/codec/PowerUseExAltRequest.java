package app.thermostat.codec;

import java.util.HashMap;

public class PowerUseExAltRequest extends SettingRequest {
    public PowerUseExAltRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKPowerUseEX;
        this.params = new HashMap<>();
    }
}
