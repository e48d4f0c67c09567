package app.remote.dispatch;

import java.util.ArrayList;

/**
 * Generic holder for a list of items plus a single value.
 */
public class ListHolder<T> {
    /**
     * The list and value are independent. Neither add nor setValue touches the other.
     */
    public ArrayList<T> items = new ArrayList<>();
    public T value;

    public void setValue(T v) {
        value = v;
    }

    public void add(T item) {
        items.add(item);
    }
}
