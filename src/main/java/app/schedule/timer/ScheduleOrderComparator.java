/*
 * Orders ScheduleEntry objects by their time in minutes, earliest first; equal times return -1.
 */
package app.schedule.timer;

import java.io.Serializable;
import java.util.Comparator;

import appliance.schedule.ScheduleEntry;

public class ScheduleOrderComparator implements Comparator, Serializable {
    @Override
    public int compare(Object o1, Object o2) {        return ((ScheduleEntry) o1).time.toMinutes() >
                ((ScheduleEntry) o2).time.toMinutes() ? 1 : -1;
    }
}
