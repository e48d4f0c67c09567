/*
 * Creates a DKNotificationUnread setting request whose parameter map starts empty, ready for
 * callers to add entries.
 */
package app.thermostat.codec;

import java.util.HashMap;

public class NotificationUnreadRequest extends DkSetting {
    public NotificationUnreadRequest() {
        this.type =  c.a.a.a.j.device.ApiRequestKind.DKNotificationUnread;
        this.params = new HashMap<>();
    }
}
