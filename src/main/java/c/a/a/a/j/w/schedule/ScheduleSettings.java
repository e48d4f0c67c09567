/*
 * Schedule request body that keeps separate data for the day, week and year periods.
 */
package c.a.a.a.j.w.schedule;

import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestBody;

public class ScheduleSettings extends ApiRequestBody {

    public final String className = ScheduleSettings.class.getName();

    public PeriodData day;
    public PeriodData week;
    public PeriodData year;

    /**
     * The message must be a ScheduleSettings, or the cast throws ClassCastException. Only the
     * other message's non-null periods replace this one's, and they are shared rather than copied.
     */
    @Override
    public void merge(Message2 msg) {
        ScheduleSettings other = (ScheduleSettings) msg;

        if (other.day != null) {
            setPeriod(Period.Day, other.day);
        }

        if (other.week != null) {
            setPeriod(Period.Week, other.week);
        }

        if (other.year != null) {
            setPeriod(Period.Year, other.year);
        }
    }

    /**
     * Stores the data in the field for the given period.
     */
    public void setPeriod(Period period, PeriodData entry) {
        switch (period) {
            case Day:    day = entry; break;
            case Week: week = entry; break;
            case Year:  year = entry; break;
        }
    }
    
}
