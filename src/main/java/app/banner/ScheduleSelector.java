/*
 * Picks the schedule entry that matters for a given weekday, using the device's clock when it can.
 * The constructor sends a date-time GET, and on success DateTimeResultHandler calls
 * updateCurrentTime, which sets dayOfWeek and currentMinutes. selectEntry then reads dataSource,
 * keeps only the enabled entries for that day, keys them by minute of day, and stores its choice
 * in selectedEntry. dataSource must be set, and updateCurrentTime should have run, before
 * selectEntry is called, since selectEntry reads all of these.
 */
package app.banner;

import app.core.ScheduleConstants;
import app.remote.dispatch.AppSession;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.BasicState;
import c.a.a.a.j.device.RequestType;
import appliance.schedule.DayTimers;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.TimeOfDay;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.PropertyRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import us.peldarel.remoapp.MainActivity;

public class ScheduleSelector {
    /**
     * Must be assigned before selectEntry is called, because selectEntry reads it without a null
     * check.
     */
    public DayTimers dataSource;
    /**
     * 0-based weekday taken from Calendar, so Sunday is 0 and Saturday is 6. It is compared with
     * selectEntry's dayIndex.
     */
    public int dayOfWeek;
    /**
     * Minutes since midnight; for example, 13:45 gives 13*60+45 = 825.
     */
    public int currentMinutes;
    /**
     * Stays unchanged when the day has no enabled entries, and becomes null when nothing matches
     * for today.
     */
    public ScheduleEntry selectedEntry = null;
    public MainActivity activity;
    public DeviceNode deviceInfo;

    public ScheduleSelector(RemoControlFragment fragment) {
        this.activity = fragment.activity;
        DeviceNode unitInfo = fragment.nodeState;
        this.deviceInfo = unitInfo;
        // No request is sent when there is no node or when its info has useNodeIdName set. In that
        // case dayOfWeek and currentMinutes stay 0 until updateCurrentTime is called.
        if (unitInfo != null && !unitInfo.info.useNodeIdName) {
            ApiRequest apiRequest = new PropertyRequest();
            apiRequest.kind = RequestType.DKDateTimeInfo;
            apiRequest.listener = new DateTimeResultHandler(this);
            ApiRequestBody body = new ApiRequestBody();
            body.type = ApiRequestKind.DKDateTimeInfo;
            apiRequest.info = body;
            AppSession.connection.processGet(unitInfo, apiRequest);
        }
    }

    public final void updateCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        this.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Phone-clock fallback; for example, 9:05 gives 9*60+5 = 545.
        int hours = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String.valueOf(calendar.get(Calendar.MINUTE));
        try {
            // The device time wins when present. current is split on a space, and its second token
            // is read as hours:minutes, so a second token of 07:30 gives 7*60+30 = 450.
            BasicState basicState = (BasicState) AppSession.deviceRegistry.lookup(this.deviceInfo, ApiRequestKind.DKNetFluid);
            String str = basicState.current.split(" ")[1];
            String str2 = str.split(":")[0];
            int parseInt = Integer.parseInt(str.split(":")[1]) + (Integer.parseInt(str2) * 60);
            this.currentMinutes = parseInt;
        } catch (Exception ignored) {
            this.currentMinutes = hours;
        }
        String.valueOf(this.currentMinutes);
    }

    /**
     * dayIndex is a 0-based index into ScheduleConstants.weekDays and is compared with dayOfWeek.
     * mode matters only when dayIndex is today.
     */
    public final void selectEntry(int dayIndex, String mode) {
        ArrayList<ScheduleEntry> enabledEntries = new ArrayList<>();
        ArrayList list = this.dataSource.entriesFor(ScheduleConstants.weekDays.get(dayIndex));
        // An empty day, or one with no enabled entries, leaves selectedEntry as it was.
        if (list.size() != 0) {
            for (int i2 = 0; i2 < list.size(); i2++) {
                ScheduleEntry entry = (ScheduleEntry) list.get(i2);
                String.valueOf(entry.day);
                String.valueOf(entry.enabled);
                String.valueOf(entry.time);
                if (entry.enabled) {
                    enabledEntries.add(entry);
                }
            }
            if (enabledEntries.size() != 0) {
                HashMap<Integer, ScheduleEntry> entriesByMinute = new HashMap<>();
                for (int i2 = 0; i2 < enabledEntries.size(); i2++) {
                    ScheduleEntry entry = enabledEntries.get(i2);
                    TimeOfDay time = entry.time;
                    // Entries that share the same minute collapse to the last one put.
                    entriesByMinute.put(time.hour * 60 + time.minute, entry);
                }
                Object[] minuteKeys = entriesByMinute.keySet().toArray();
                // The keys are Integers, so the sort puts them in ascending minute order.
                Arrays.sort(minuteKeys);
                // For today the entry is chosen relative to the current time, otherwise the earliest one
                ScheduleEntry found = null;
                // For today, found stays null if no key qualifies or if mode is neither string,
                // and that clears selectedEntry.
                if (dayIndex == this.dayOfWeek) {
                    if (mode.equals("second")) {
                        // The loop stops at the first key below currentMinutes. Because keys
                        // ascend, that is the earliest earlier entry: keys 360 and 720 at
                        // currentMinutes 800 pick 360.
                        for (int i = 0; i < minuteKeys.length; i++) {
                            int minutes = (Integer) minuteKeys[i];
                            if (minutes < this.currentMinutes) {
                                found = entriesByMinute.get(minutes);
                                break;
                            }
                        }
                    } else if (mode.equals("first")) {
                        // Picks the first key strictly after currentMinutes: keys 360 and 720 at
                        // 600 pick 720. An entry at exactly the current minute is not picked.
                        for (int i = 0; i < minuteKeys.length; i++) {
                            int minutes = (Integer) minuteKeys[i];
                            if (minutes > this.currentMinutes) {
                                found = entriesByMinute.get(minutes);
                                break;
                            }
                        }
                    }
                } else {
                    found = entriesByMinute.get((Integer) minuteKeys[0]);
                }
                this.selectedEntry = found;
            }
        }
    }
}
