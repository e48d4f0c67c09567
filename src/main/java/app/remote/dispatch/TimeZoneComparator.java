package app.remote.dispatch;

import c.a.a.a.j.device.TimeZoneEntry;

import java.util.Comparator;

/**
 * Compares time zone entries by name.
 */
public class TimeZoneComparator implements Comparator<TimeZoneEntry> {

    public TimeZoneComparator(TimeZoneTable outer) {
    }

    @Override
    public int compare(TimeZoneEntry o1, TimeZoneEntry o2) {
        // Sort by timezone display name
        return o1.label.compareTo(o2.label);
    }
}
