/*
 * Clock time as hour and minute; toString zero-pads to "HH:MM", so 7 and 5 give "07:05".
 */
package appliance.schedule;

public class TimeOfDay {
	public int hour;
	public int minute;

	public int toMinutes() {
		return (hour * 60 + minute);
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d", this.hour, this.minute);
	}
}
