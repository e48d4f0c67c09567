/*
 * Converts a device's flat demand-setting string map into per-weekday timer entries and back. The
 * constructor fetches the map from AppSession.deviceRegistry and reads each day's slot count. It
 * then parses the day's slots into WifiInfo objects held in timersByDay; each slot key is a
 * two-letter day prefix plus a one-based index and a suffix. toSettingsMap walks the same weekdays
 * and serializes whatever timersByDay holds at that moment.
 */
package app.demand;

import app.core.ScheduleConstants;
import app.remote.dispatch.AppSession;
import app.thermostat.codec.DeviceNode;
import c.a.a.a.j.device.ApiRequestKind;
import appliance.schedule.Weekday;
import c.a.a.a.j.device.profile.TimeOfDay;
import c.a.a.a.j.device.profile.WifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import us.peldarel.remoapp.MainActivity;

public class TimerSettingsModel
{
    public MainActivity activity;
    /**
     * Per-day slot counts parsed once in the constructor; toSettingsMap derives counts from
     * timersByDay instead and never updates these.
     */
    public int fridayCount;
    public HashMap<String, String> settings;
    public int sundayCount;
    public int saturdayCount;
    public int mondayCount;
    public int tuesdayCount;
    public int wednesdayCount;
    public int thursdayCount;
    /**
     * Two-letter day prefixes for slot keys, e.g. Monday slot 2's time is read from "mo2_t";
     * dayCountKeys holds the per-day count keys such as "moc".
     */
    public HashMap<Weekday, String> dayKeys = new HashMap<Weekday, String>();
    public HashMap<Weekday, String> dayCountKeys = new HashMap<Weekday, String>();
    /**
     * Only days with a positive count get an entry, and each day's map is keyed by slot time, so
     * it iterates in ascending time order.
     */
    public HashMap<Weekday, TreeMap<Integer, WifiInfo>> timersByDay = new HashMap<Weekday, TreeMap<Integer, WifiInfo>>();

    public TimerSettingsModel(MainActivity paramMainActivity, DeviceNode paramEndpoint)
    {
        this.activity = paramMainActivity;
        this.settings = AppSession.deviceRegistry.lookup(paramEndpoint, ApiRequestKind.DKDemandSetting).getMap();
        this.dayKeys.put(Weekday.Sun, "su");
        this.dayKeys.put(Weekday.Mon, "mo");
        this.dayKeys.put(Weekday.Tue, "tu");
        this.dayKeys.put(Weekday.Wed, "we");
        this.dayKeys.put(Weekday.Thu, "th");
        this.dayKeys.put(Weekday.Fri, "fr");
        this.dayKeys.put(Weekday.Sat, "sa");
        this.dayCountKeys.put(Weekday.Sun, "suc");
        this.dayCountKeys.put(Weekday.Mon, "moc");
        this.dayCountKeys.put(Weekday.Tue, "tuc");
        this.dayCountKeys.put(Weekday.Wed, "wec");
        this.dayCountKeys.put(Weekday.Thu, "thc");
        this.dayCountKeys.put(Weekday.Fri, "frc");
        this.dayCountKeys.put(Weekday.Sat, "sac");
        // Every count key must be present and numeric: a missing key passes null to
        // Integer.parseInt, which throws NumberFormatException and aborts construction.
        this.mondayCount = Integer.parseInt(this.settings.get("moc"));
        this.tuesdayCount = Integer.parseInt(this.settings.get("tuc"));
        this.wednesdayCount = Integer.parseInt(this.settings.get("wec"));
        this.thursdayCount = Integer.parseInt(this.settings.get("thc"));
        this.fridayCount = Integer.parseInt(this.settings.get("frc"));
        this.saturdayCount = Integer.parseInt(this.settings.get("sac"));
        this.sundayCount = Integer.parseInt(this.settings.get("suc"));
        Iterator localIterator = ScheduleConstants.weekDays.iterator();

        // Runs once per day in ScheduleConstants.weekDays and returns from the constructor when
        // the iterator is exhausted.
        while (true)
        {
            if (!localIterator.hasNext())
                return;
            Weekday localWeekday = (Weekday)localIterator.next();
            TreeMap<Integer, WifiInfo> myTimers;
            // Days with a zero or negative count get no TreeMap at all, which toSettingsMap later
            // writes back as a count of "0".
            if (getDayCount(localWeekday) > 0)
            {
                myTimers = new TreeMap<>();
                int i = 0;
                while (i < getDayCount(localWeekday))
                {
                    WifiInfo myWifiInfo = new WifiInfo();
                    HashMap<Weekday, String> paramEndpoint111 = this.dayKeys;
                    String modelStr = (String)paramEndpoint111.get(localWeekday);
                    // Keys use i + 1, so a Tuesday count of 2 reads "tu1_t" then "tu2_t".
                    String modelVal = this.settings.get(modelStr + (i + 1) + "_t");
                    int modelTime = Integer.parseInt(modelVal);
                    TimeOfDay timeDuration = new TimeOfDay(modelTime);

                    // A slot whose time fails isValid is skipped, yet i still advances, so the
                    // day's map can end up smaller than its stored count.
                    if (timeDuration.isValid())
                    {
                        myWifiInfo.time = timeDuration;
                        String str2 = (String)this.dayKeys.get(localWeekday) + (i + 1) + "_en";
                        String state = (String)this.settings.get(str2);

                        // Only "1" enables the slot; "0" and any other value leave it disabled,
                        // while a missing key makes the string switch throw NullPointerException.
                        switch (state) {
                            case "0":
                                myWifiInfo.enabled = false;
                                break;
                            case "1":
                                myWifiInfo.enabled = true;
                                break;
                            default:
                                myWifiInfo.enabled = false;
                                break;
                        }

                        String str3 = (String)this.dayKeys.get(localWeekday) + (i + 1) + "_p";
                        myWifiInfo.priority = Integer.parseInt(this.settings.get(str3));
                        myWifiInfo.setSecurity((String)this.dayKeys.get(localWeekday));
                        // Keyed by raw time, so two slots of one day with the same time collapse
                        // into one, the later slot replacing the earlier.
                        myTimers.put(modelTime, myWifiInfo);
                    }
                    i++;
                }
                this.timersByDay.put(localWeekday, myTimers);
            }
        }
    }

    /**
     * Returns a new map holding only the keys written here, leaving settings untouched. Slots are
     * renumbered from 1 in ascending time order, so stored mo1_t=900 and mo2_t=600 come back as
     * mo1_t=600 and mo2_t=900. Skipped or duplicate slots lower the written count.
     */
    public HashMap<String, String> toSettingsMap()
    {
        HashMap<String, String> temp = new HashMap();

        for (Weekday day : ScheduleConstants.weekDays)
        {
            int count;
            if (this.timersByDay.containsKey(day))
            {
                TreeMap<Integer, WifiInfo> dayMap = (TreeMap<Integer, WifiInfo>) this.timersByDay.get(day);
                ArrayList<Integer> times = new ArrayList<Integer>(dayMap.keySet());
                count = times.size();
                String countValue = Integer.toString(count);
                temp.put(this.dayCountKeys.get(day), countValue);

                for (int i = 0; i < times.size(); i++)
                {
                    Integer key = (Integer)times.get(i);
                    countValue = Integer.toString((dayMap.get(key)).priority);
                    String countValue2;
                    if ((dayMap.get(key)).enabled)
                    {
                        countValue2 = "1";
                    }
                    else
                    {
                        countValue2 = "0";
                    }
                    String countKey = (String)this.dayKeys.get(day) + (i + 1) + "_en";
                    String timeKey = (String)this.dayKeys.get(day) + (i + 1) + "_t";
                    String prioKey = (String)this.dayKeys.get(day) + (i + 1) + "_p";
                    String checked = countValue2;
                    String time = Integer.toString(key);
                    String prio = countValue;
                    temp.put(countKey, checked);
                    temp.put(timeKey, time);
                    temp.put(prioKey, prio);
                }
            }
            else
            {
                temp.put(this.dayCountKeys.get(day), "0");
            }
        }
        return temp;
    }

    /**
     * Maps a weekday to its parsed count field; any value outside the seven cases falls back to
     * the Sunday count.
     */
    public int getDayCount(Weekday paramWeekday)
    {
        switch (paramWeekday)
        {
            case Sun:
                return this.sundayCount;

            case Mon:
                return this.mondayCount;

            case Tue:
                return this.tuesdayCount;

            case Wed:
                return this.wednesdayCount;

            case Thu:
                return this.thursdayCount;

            case Fri:
                return this.fridayCount;

            case Sat:
                return this.saturdayCount;

            default:
                return this.sundayCount;

        }
    }

}
