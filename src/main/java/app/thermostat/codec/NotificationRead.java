/*
 * Builds an empty request message whose kind is the notification-read request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class NotificationRead extends DkSetting {

    public NotificationRead() {
        this.type = ApiRequestKind.DKNotificationRead;
        this.params = new HashMap<String, String>();
    }
}
