/*
 * Builds an empty request message of the same out-of-home-setting kind as OutOfHomeSetting.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class OutOfHomeSettingSecondary extends DkSetting {

    public OutOfHomeSettingSecondary() {
        this.type = ApiRequestKind.DKOutOfHomeSetting;
        this.params = new HashMap<String, String>();
    }
}
