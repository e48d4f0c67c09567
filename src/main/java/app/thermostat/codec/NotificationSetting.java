/*
 * Builds an empty request message whose kind is the notification-setting request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class NotificationSetting extends DkSetting {

    public NotificationSetting() {
        this.type = ApiRequestKind.DKNotificationSetting;
        this.params = new HashMap<String, String>();
    }
}
