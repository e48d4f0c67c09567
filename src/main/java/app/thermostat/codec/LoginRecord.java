/*
 * Groups two counted strings with a timestamp.
 */
package app.thermostat.codec;

import java.util.Date;

public class LoginRecord {
    public CountedValue<String> primaryEntry;
    public CountedValue<String> secondaryEntry;
    public Date timestamp;

    /**
     * Each string is wrapped together with its matching count. The date is kept as given.
     */
    public LoginRecord(String primary, int time1, String secondary, int time2, Date time3) {
        primaryEntry = new CountedValue<String>(primary, time1);
        secondaryEntry = new CountedValue<String>(secondary, time2);
        timestamp = time3;
    }

}
