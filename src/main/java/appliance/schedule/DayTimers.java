/*
 * One schedule's timer entries plus its number, name and format version, tagged as a
 * schedule-timer request. addEntry files each entry under a day-and-time key, and the entries are
 * read back by that key or filtered by weekday.
 */
package appliance.schedule;

import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;

import java.util.ArrayList;
import java.util.HashMap;

public class DayTimers extends ApiRequestBody{
	// Public fields
	public int activeNumber;
	public String name;
	public FormatVersion version;
	public HashMap<String, ScheduleEntry> entryMap;


	public DayTimers(int activeNumber, String name, FormatVersion version) {
		super();
		this.type = ApiRequestKind.DKScheduleTimerSetting;
		this.activeNumber = activeNumber;
		this.name = name;
		this.version = version;
		// init entryMap
		this.entryMap = new HashMap<>();
	}

	// copy constructor
	public DayTimers(DayTimers scheduleList) {
		super();
		this.type = ApiRequestKind.DKScheduleTimerSetting;
		this.activeNumber = scheduleList.activeNumber;
		this.name = scheduleList.name;
		// The map below is a new HashMap, but it holds the same ScheduleEntry objects as the
		// source.
		this.version = scheduleList.version;
		// init entryMap
		this.entryMap = new HashMap<>(scheduleList.entryMap);
	}

	public void addEntry(ScheduleEntry entry)
	{
		// The key is the day name plus the clock text, so Mon at 7:30 gives "Mon_07:30"; a second
		// entry in that slot replaces the first.
		String key = entry.day.toString() + "_" + entry.time.toString();
		this.entryMap.put(key, entry);
	}

	public ScheduleEntry getEntry(String key) {
		return  this.entryMap.get(key);
	}

	/**
	 * Order follows HashMap iteration, not time of day, and the list is empty when the day has no
	 * entries.
	 */
	public ArrayList entriesFor(Weekday weekday) {
		ArrayList entriesForWeekday = new ArrayList();

		for (ScheduleEntry s: this.entryMap.values()) {
			if (s.day.equals(weekday)) {
				entriesForWeekday.add(s);
			}
		}

		return  entriesForWeekday;
	}
}
