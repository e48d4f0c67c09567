/*
 * Ordered list of value pairs for one schedule period.
 */
package c.a.a.a.j.w.schedule;

import java.util.ArrayList;

public class PeriodData {

    public ArrayList<PeriodPair> entries;

    public PeriodData(Period period) {
        entries = new ArrayList<PeriodPair>();
    }

    /**
     * An index equal to the size appends, and a smaller index replaces. With size 2, index 2
     * appends, index 1 replaces, and index 5 throws IndexOutOfBoundsException, so entries must be
     * filled in order.
     */
    public void setEntry(int index, PeriodPair value) {
        if (entries.size() <= index) {
            // add
            entries.add(index, value);
        } else {
            // set
            entries.set(index, value);
        }
    }

    /**
     * Throws when the list is empty.
     */
    public PeriodPair getFirst() {
        return entries.get(0);
    }

    public PeriodPair getEntry(int index) {
        return entries.get(index);
    }
}
