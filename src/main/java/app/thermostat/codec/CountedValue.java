/*
 * Pairs a value with a usage count. Both are set at construction.
 */
package app.thermostat.codec;

public class CountedValue<T> {
    public int count;
    public T value;

    public CountedValue(T value, int timesUsed) {
        this.value = value;
        this.count = timesUsed;
    }

}
