/*
 * Builds an empty request message whose kind is the timer-setting request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class TimerSetting extends DkSetting {

    public TimerSetting() {
        this.type = ApiRequestKind.DKTimerSetting;
        this.params = new HashMap<String, String>();
    }
}
