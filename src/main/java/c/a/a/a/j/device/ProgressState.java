/*
 * Phases a Progress can report; Unknown is the default.
 */
package c.a.a.a.j.device;

public enum ProgressState {
    Unknown,
    Ready,
    Running,
    Done;
}
