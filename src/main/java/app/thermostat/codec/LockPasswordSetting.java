/*
 * Builds an empty request message whose kind is the lock-password-setting request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class LockPasswordSetting extends DkSetting {

    public LockPasswordSetting() {
        this.type = ApiRequestKind.DKLockPasswordSetting;
        this.params = new HashMap<String, String>();
    }
}
