/*
 * Creates an Unknown-kind setting request with an empty parameter map.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class UnknownRequest extends DkSetting {
    public UnknownRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.Unknown;
        this.params = new HashMap<>();
    }
}
