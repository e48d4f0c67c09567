/*
 * Unmodifiable lookup lists for schedules: three schedule name keys, and three seven-entry weekday
 * lists (enum constants, two-letter abbreviations and day number strings) in the same Sunday-first
 * order, so equal indexes line up.
 */
package app.core;

import appliance.schedule.Weekday;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScheduleConstants {

    public static final List<String> scheduleNames = Collections.unmodifiableList(
            Arrays.asList("scdl1_name", "scdl2_name", "scdl3_name"));

    public static final List<Weekday> weekDays = Collections.unmodifiableList(
            Arrays.asList(Weekday.Sun, Weekday.Mon, Weekday.Tue, Weekday.Wed, Weekday.Thu, Weekday.Fri, Weekday.Sat));

    public static final List<String> weekAbbreviations = Collections.unmodifiableList(
            Arrays.asList("su", "mo", "tu", "we", "th", "fr", "sa"));

    public static final List<String> dayNumbers = Collections.unmodifiableList(
            Arrays.asList("1", "2", "3", "4", "5", "10", "11"));

}
