package c.a.a.a.j.w.schedule;

/**
 * The three periods that a schedule stores data for.
 */
public enum Period {
    Day,
    Week,
    Year,
}
