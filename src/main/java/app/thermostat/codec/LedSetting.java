/*
 * Builds an empty request message whose kind is the LED-setting request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class LedSetting extends DkSetting {

    public LedSetting() {
        this.type = ApiRequestKind.DKLedSetting;
        this.params = new HashMap<String, String>();
    }
}
