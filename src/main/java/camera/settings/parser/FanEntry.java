/*
 * An on/off flag with an integer time, starting off and at 0.
 */
package camera.settings.parser;

public class FanEntry {
	public boolean enabled;
	public int time;

	public String getTimeText() {
		return String.valueOf(this.time);
	}

	public FanEntry() {
		super();
		this.enabled = false;
		this.time = 0;
	}
}
