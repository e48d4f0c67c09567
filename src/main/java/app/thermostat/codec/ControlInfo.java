/*
 * Builds an empty request message whose kind is the control-info request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class ControlInfo extends DkSetting {

    public ControlInfo() {
        this.type = ApiRequestKind.DKControlInfo;
        this.params = new HashMap<String, String>();
    }
}
