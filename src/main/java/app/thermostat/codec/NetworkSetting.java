/*
 * Builds an empty request message whose kind is the network-setting request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class NetworkSetting extends DkSetting {

    public NetworkSetting() {
        this.type = ApiRequestKind.DKNetworkSetting;
        this.params = new HashMap<String, String>();
    }
}
