/*
 * Holds one entry: an enabled flag, a time, a Weekday kept in security, and a priority. enabled
 * starts false, security starts Unknown, and time stays null until set.
 */
package c.a.a.a.j.device.profile;

import appliance.schedule.Weekday;

public class WifiInfo {

    public boolean enabled;
    public TimeOfDay time;
    public Weekday security;
    public int priority;

    public WifiInfo() {
        enabled = false;
        security = Weekday.Unknown;
    }

    /**
     * An unrecognised string maps to whatever Weekday.fromShortName returns.
     */
    public void setSecurity(String s) {
        security = Weekday.fromShortName(s);
    }
}
