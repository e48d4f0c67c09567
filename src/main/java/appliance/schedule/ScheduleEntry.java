/*
 * One timed schedule slot: weekday, clock time, enabled flag, and operation and advance settings.
 * Parsers fill it through applyOperation, applyAdvance and setTime, and keys a table lacks keep
 * the constructor defaults.
 */
package appliance.schedule;

import camera.settings.parser.FanEntry;
import camera.settings.parser.ModeSetting;

import java.util.HashMap;

public class ScheduleEntry {
	public boolean	enabled = false;
	public Weekday day;
	public TimeOfDay time;
	public ModeSetting operation;
	public FanEntry advance;

	public ScheduleEntry(Weekday day) {
		super();
		this.day = day;
		this.time = new TimeOfDay();
		this.operation = new ModeSetting();
		this.advance = new FanEntry();
	}

	/**
	 * The copy shares the time, operation and advance objects with the source, so changing their
	 * fields affects both.
	 */
	public ScheduleEntry(ScheduleEntry scheduleEntry) {
		this.enabled = scheduleEntry.enabled;
		this.day = scheduleEntry.day;
		this.time = scheduleEntry.time;
		this.operation = scheduleEntry.operation;
		this.advance = scheduleEntry.advance;
	}

	/**
	 * A key present with a null value still counts as present, so pow then throws
	 * NullPointerException and the numeric keys throw NumberFormatException; callers catch both.
	 */
	public void applyOperation(HashMap<String, String> table) {
		if (table.containsKey("pow")) {
			this.operation.enabled = table.get("pow").equals("1");
		}

		if (table.containsKey("mod")) {
			this.operation.mode = Integer.parseInt(table.get("mod"));
		}

		if (table.containsKey("tmp")) {
			// "----" becomes -9, and any other value is parsed, so "25" gives 25.
			this.operation.temperature = ("----".equals(table.get("tmp")) != false) ? -9 : Integer.parseInt(table.get("tmp"));
		}

		if (table.containsKey("hum")) {
			this.operation.humidity = Integer.parseInt(table.get("hum"));
		}

		if (table.containsKey("fr")) {
			this.operation.rate = Integer.parseInt(table.get("fr"));
		}

		if (table.containsKey("fd")) {
			this.operation.direction = Integer.parseInt(table.get("fd"));
		}
	}

	public void applyAdvance(HashMap<String, String> table) {
		if (table.containsKey("sppow")) {
			this.advance.enabled = table.get("sppow").equals("1");
		}

		if (table.containsKey("spmod")) {
			this.advance.time = Integer.parseInt(table.get("spmod"));
		}
	}

	/**
	 * The argument is minutes since midnight, so 450 gives 7:30.
	 */
	public void setTime(int timeOfDay) {
		this.time.hour = (timeOfDay / 60);
		this.time.minute = (timeOfDay % 60);
	}
}
