/*
 * Holds a shared default value of zero.
 */
package c.a.a.a.j.constants;

public class Defaults {
    public static final int DEFAULT_VALUE = 0;
}
