/*
 * Builds an empty request message whose kind is the notification-list request.
 */
package app.thermostat.codec;

import java.util.HashMap;

import c.a.a.a.j.device.ApiRequestKind;

public class NotificationList extends DkSetting {

    public NotificationList() {
        this.type = ApiRequestKind.DKNotificationList;
        this.params = new HashMap<String, String>();
    }
}
