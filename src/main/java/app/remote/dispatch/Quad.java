/*
 * Holds four values of one type in public fields, which only the constructor sets.
 */
package app.remote.dispatch;

/**
 * Generic holder for four values.
 */
public class Quad<T> {
    public T first;
    public T second;
    public T third;
    public T fourth;

    public Quad(T a, T b, T c, T d) {
        first = a;
        second = b;
        third = c;
        fourth = d;
    }
}
