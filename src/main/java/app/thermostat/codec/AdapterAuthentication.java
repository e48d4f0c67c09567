/*
 * Builds an empty request message whose kind is the adapter-authentication request, ready for
 * parameters to be added.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class AdapterAuthentication extends DkSetting {

    public AdapterAuthentication() {
        this.type = ApiRequestKind.DKAdapterAuthentication;
        this.params = new HashMap<String, String>();
    }
}
