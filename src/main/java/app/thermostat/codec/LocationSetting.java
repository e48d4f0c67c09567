/*
 * Builds an empty request message whose kind is the location-setting request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class LocationSetting extends DkSetting {

    public LocationSetting() {
        this.type = ApiRequestKind.DKLocationSetting;
        this.params = new HashMap<String, String>();
    }
}
