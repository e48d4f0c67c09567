/*
 * Builds an empty request message whose kind is the out-of-home-setting request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class OutOfHomeSetting extends DkSetting {

    public OutOfHomeSetting() {
        this.type = ApiRequestKind.DKOutOfHomeSetting;
        this.params = new HashMap<String, String>();
    }
}
