/*
 * Pairs a time zone index with its display label.
 */
package c.a.a.a.j.device;

public class TimeZoneEntry {
    public int index;
    public String label;

    public TimeZoneEntry(int index, String label, int offset) {
        this.index = index;
        this.label = label;
    }
}
