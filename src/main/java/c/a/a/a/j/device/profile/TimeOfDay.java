/*
 * Splits a minute of the day into hour and minute.
 */
package c.a.a.a.j.device.profile;

public class TimeOfDay {

    public int hour;
    public int minute;

    /**
     * For example, 605 gives hour 10 and minute 5; -5 gives hour 0 and minute -5, which isValid
     * rejects.
     */
    public TimeOfDay(int minute_of_day) {
        // minute of day

        hour = minute_of_day / 60;
        minute = minute_of_day % 60;
    }

    public boolean isValid() {
        // min: 0
        // max: 1439 = 60 * 23 + 59
        int t = hour * 60 + minute;
        return 0 <= t && t < 1440;
    }

    /**
     * Hours are not padded, so 9:05 gives "905".
     */
    @Override
    public String toString() {
        // Minutes are zero padded: 10:05 gives "1005".
        return String.valueOf(hour) + (0 <= minute && minute < 10 ? "0" : "") + String.valueOf(minute);
    }
}
