/*
 * List of integers together with their sum.
 */
package c.a.a.a.j.w.schedule;

import java.util.ArrayList;

public class ValueSeries {

    public int total;
    public ArrayList<Integer> values;

    /**
     * The sum is computed once here, so later changes to the list do not update total. A null
     * element throws while summing.
     */
    public ValueSeries(ArrayList<Integer> entries) {
        values = entries;

        total = 0;
        for (int v : entries) {
            total += v;
        }
    }
}
