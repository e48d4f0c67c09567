/*
 * Creates an Unknown-kind setting request, like UnknownRequest, with an empty parameter map.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class UnknownOtherRequest extends DkSetting {
    public UnknownOtherRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.Unknown;
        this.params = new HashMap<>();
    }
}
