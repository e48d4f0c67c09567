/*
 * Builds an empty request message of the same network-setting kind as NetworkSetting.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class NetworkSettingSecondary extends DkSetting {

    public NetworkSettingSecondary() {
        this.type = ApiRequestKind.DKNetworkSetting;
        this.params = new HashMap<String, String>();
    }
}
