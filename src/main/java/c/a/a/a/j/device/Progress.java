/*
 * Progress report holding a phase, starting as Unknown, and a count.
 */
package c.a.a.a.j.device;

public class Progress {
    public ProgressState phase = ProgressState.Unknown;
    public int count = 0;

    public Progress(ProgressState phase, int count, ApiRequest request) {
        this.phase = phase;
        this.count = count;
    }
}
