/*
 * Holds two value series for one schedule entry.
 */
package c.a.a.a.j.w.schedule;

public class PeriodPair {

    public ValueSeries first;
    public ValueSeries second;

    public PeriodPair(Period period, ValueSeries first, ValueSeries second) {
        this.first = first;
        this.second = second;
    }
}
