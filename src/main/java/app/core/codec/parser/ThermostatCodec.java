/*
 * Translates key/value device replies into typed request bodies, and turns bodies back into
 * request parameters. `convert` and `reverse` both branch on the ordinal of the message or body
 * type, and any ordinal without a case goes to the InfoConverter superclass. The convert branches
 * differ in what they do. Some copy or trim values. The control branch decodes device codes into
 * app codes. The schedule branch expands fixed-width timer strings into per-field keys. The usage
 * branch reshapes slash-separated lists into day, week and year series. The small encode/decode
 * helpers below carry the code tables that both directions share. Several branches write into the
 * map returned by `getMap()` and pass that same object on.
 */
package app.core.codec.parser;

import app.core.ScheduleConstants;
import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.InfoConverter;
import app.thermostat.codec.ControlInfo;
import app.thermostat.codec.DkSetting;
import app.thermostat.codec.ScheduleTimerSettingRequest;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.BasicState;
import c.a.a.a.j.device.ExtendedState;
import c.a.a.a.j.w.schedule.ScheduleSettings;
import c.a.a.a.j.w.schedule.Period;
import c.a.a.a.j.w.schedule.PeriodData;
import c.a.a.a.j.w.schedule.PeriodPair;
import c.a.a.a.j.w.schedule.ValueSeries;
import c.a.a.a.j.device.profile.DemandSettings;
import c.a.a.a.j.device.profile.NetworkType;
import c.a.a.a.j.device.profile.TimeOfDay;
import c.a.a.a.j.device.profile.WifiInfo;
import appliance.schedule.DayTimers;
import appliance.schedule.FormatVersion;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.ScheduleList;
import appliance.schedule.Weekday;
import camera.settings.parser.FanEntry;
import camera.settings.parser.GenericState;
import camera.settings.parser.ModeSetting;
import camera.settings.parser.ModeState;
import c.a.a.a.j.device.wifi.WifiConfig;
import app.util.AppUtils;
import app.util.text.TextHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes device key/value replies into typed state objects and encodes state back into request
 * parameters, dispatching on the ordinal of the request kind; kinds not handled here fall through
 * to InfoConverter.
 */
public class ThermostatCodec extends InfoConverter {

  /**
   * Chooses the body class from the numeric ordinal of the message type. Reordering the enum
   * constants would therefore send replies to different branches. Every branch assigns `bdy`
   * before the final return.
   */
  @Override
  public ApiRequestBody convert(Message2 message) {
    ApiRequestBody bdy;

    // The case numbers are enum ordinals, not protocol values. Ordinals without a case here fall
    // to `super.convert`.
    switch (message.getType().ordinal()) {
      case 1: {
        GenericState state = new GenericState();
        bdy = state;
        bdy.type = message.getType();

        // Only "pv" is rewritten, and all other keys pass through unchanged.
        HashMap<String, String> hash = message.getMap();
        for (Map.Entry<String, String> entry : hash.entrySet()) {
          String key = entry.getKey();
          String r = entry.getValue();
          switch (key) {
            case "pv":
              // Keeps the text before the first dot, so "1.2.3" becomes "1". A value with no dot
              // is kept whole. Replacing the value of an existing key during the loop is not a
              // structural change, so the iteration goes on without a
              // ConcurrentModificationException.
              hash.put(key, r.split("\\.")[0]);
              break;
          }
        }

        state.setMap(hash);
        break;
      }
      case 2: {
        ModeState modeState = new ModeState();
        bdy = modeState;
        bdy.type = message.getType();

        HashMap<String, String> params = message.getMap();
        // "ret" is removed before the loop starts, because removing entries inside the for-each
        // would break the iteration.
        if (params.containsKey("ret")) {
          params.remove("ret");
        }

        // Key holding the combined direction for the current mode
        String r = "";
        // "mode" is read here while it still holds the raw device value, before the loop below
        // rewrites it through `decodeMode`. Only modes 1, 2, 3, 4 and 6 select an `ndfd` key. Any
        // other mode leaves `r` empty, so no combined direction is stored.
        if (AppUtils.hasValue(params, "mode")) {
          switch (params.get("mode")) {
            case "1": r = "ndfd1"; break;
            case "2": r = "ndfd2"; break;
            case "3": r = "ndfd3"; break;
            case "4": r = "ndfd4"; break;
            case "6": r = "ndfd6"; break;
          }
        }

        if (!r.isEmpty()) {
          String tmp = "";

          // The combined value needs both direction keys. If either one is absent, `tmp` stays
          // empty and nothing is added.
          if (AppUtils.hasValue(params, "f_dir_ud")) {
            String udval = params.get("f_dir_ud");

            if (AppUtils.hasValue(params, "f_dir_lr")) {
              // Joins the raw up-down and left-right values with `TextHelper.concat`. Both are
              // read before the loop decodes them, so the combined key keeps the device codes.
              tmp = TextHelper.concat(udval, params.get("f_dir_lr"));
            }
          }

          if (!tmp.isEmpty()) {
            params.put(r, tmp);
          }
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
          String key = entry.getKey();
          String value = entry.getValue();

          // Keys not listed hit `continue` and keep their raw value. That includes the `ndfd` key
          // added above.
          switch (key) {
            case "stemp":
            case "dt1": case "dt2": case "dt3": case "dt4":
            case "dt5": case "dt7":
            case "b_stemp":
              // Device degrees become integer tenths. For example, "22.5" becomes "225" and "--"
              // becomes "-9".
              value = decodeTemperature(value);
              break;
            case "dfr1": case "dfr2": case "dfr3": case "dfr4":
            case "dfr5": case "dfr6": case "dfr7":
            case "dfrh": case "f_rate":
            case "b_f_rate":
              // For example, device "3" becomes "1" and "B" becomes "11". Any code not in the
              // table, including "A", becomes "10".
              value = decodeFanRate(value);
              break;
            case "dh1": case "dh2": case "dh3": case "dh4":
            case "dh5": case "dh7": case "shum": case "dhh":
            case "b_shum":
              // Numeric humidity passes through unchanged. "AUTO" becomes "110", and "-" or "--"
              // becomes "-9".
              value = decodeHumidity(value);
              break;
            case "mode": case "b_mode":
              // For example, device mode "3" becomes "1" and "HUM" becomes "5". Unlisted codes,
              // including "1", become "0".
              value = decodeMode(value);
              break;
            case "f_dir_ud":
              value = decodeUdDirection(value);
              break;
            case "f_dir_lr":
              value = decodeLrDirection(value);
              break;
            default:
              continue;
          }

          // Overwrites an existing key, which the HashMap allows during iteration.
          params.put(key, value);
        }

        bdy.map = params;

        // Runs after decoding, so `parseOperationInfo` sees app codes, not device codes.
        modeState.parseOperationInfo(params);
        break;
      }
      case 3: {
        GenericState state = new GenericState();
        bdy = state;
        bdy.type = message.getType();

        HashMap<String, String> h = message.getMap();
        // Handled the same way as ordinal 1: only "pv" is cut at its first dot.
        for (Map.Entry<String, String> entry : h.entrySet()) {
          String key = entry.getKey();
          String r = entry.getValue();
          switch (key) {
            case "pv":
              h.put(key, r.split("\\.")[0]);
              break;
          }
        }

        state.setMap(h);
        break;
      }
      case 4: {
        GenericState state = new GenericState();
        bdy = state;
        bdy.type = message.getType();

        HashMap<String, String> data = message.getMap();
        if (data.containsKey("ret")) {
          data.remove("ret");
        }

        // Only the two temperature keys and "hhum" are converted. Every other key keeps its reply
        // value.
        for (Map.Entry<String, String> entry : data.entrySet()) {
          String key = entry.getKey();
          String r = entry.getValue();
          String converted;

          switch (key) {
            case "htemp": case "otemp": // Temperature
              // This stays "-" if the value does not parse as a double.
              converted = "-";

              // Conversion
              try {
                double val = Double.parseDouble(r);
                // Stores integer tenths, truncated toward zero. For example, "23.57" gives 235.7,
                // which becomes "235".
                converted = String.valueOf((int) (val * 10.0));
              } catch (NumberFormatException e) {
              }
              break;
            case "hhum": // Humidity
              converted = decodeHumidity(r);
              break;
            default:
              continue;
          }

          data.put(key, converted);
        }

        state.setMap(data);
        break;
      }
      case 8:
        // A reply whose "format" is exactly "v1" takes this branch. Anything else, including a
        // missing "format", takes the v0 branch below.
        if (message.getMap().containsKey("format") && message.getMap().get("format").equals("v1")) {
          // Defaults
          ScheduleList sl = new ScheduleList(
                FormatVersion.Version1,
                "",
                0,
                6,
                true);
          HashMap<String, String> params = message.getMap();

          // Basic information
          if (params.containsKey("active_no")) {
            // Within the v1 format, a reply that has "active_no" carries list-level settings. A
            // reply without it carries the per-day timer strings.
            int activeno;
            try {
              // `Integer.parseInt` throws NumberFormatException for null as well as for bad text,
              // so a missing or bad value gives 0.
              activeno = Integer.parseInt(params.get("active_no"));
            } catch (NumberFormatException e) {
              activeno = 0;
            } catch (NullPointerException e) {
              activeno = 0;
            }

            int perday;
            try {
              // The number of timers per day falls back to 6, which matches the default list built
              // above.
              perday = Integer.parseInt(params.get("scdl_per_day"));
            } catch (NumberFormatException e) {
              perday = 6;
            } catch (NullPointerException e) {
              perday = 6;
            }

            // Are schedules enabled at all?
            boolean enabled;
            try {
              // Any value other than "0" enables the timers. A missing key throws
              // NullPointerException here, and that case also counts as enabled.
              enabled = !params.get("en_scdltimer").equals("0");
            } catch (NullPointerException e) {
              enabled = true;
            }

            // Format version
            FormatVersion fmt = FormatVersion.Version0;
            String tmpfmt = params.get("format");
            if (tmpfmt != null && tmpfmt.equals("v1")) {
              fmt = FormatVersion.Version1;
            }

            // Set name
            String r = params.get("f_detail");
            // Replaces the default list. The name comes from "f_detail" and can be null when the
            // key is absent.
            sl = new ScheduleList(fmt, r, activeno, perday, enabled);
          } else {
            // Timer settings (v1)
            for (int i = 0; i < 7; i++) {
              // Seven passes, one per entry of `weekAbbreviations`. Each abbreviation prefixes
              // that day's keys.
              String day = ScheduleConstants.weekAbbreviations.get(i);

              // How many timers on this day?
              int amount = 0;
              try {
                // A missing or non-numeric "<day>c" leaves the count at 0, so the day adds no
                // keys.
                amount = Integer.parseInt(params.get(day + "c"));
              } catch (NumberFormatException e) {
              }

              for (int j = 0; j < amount; j++) {
                // Build a key for the timer
                String key1 = day + String.valueOf(j + 1);
                // Timer n of a day is read from key "<day>n", counting from 1. The value is a
                // fixed-position string. Char 0 is enabled, 1 is power, 2 is mode, 3..6 is
                // temperature, 7..10 is time, 11 is fan rate, 12 is fan direction, 13..15 is
                // humidity, 16 is the special mode and 17 is special power.
                String r = params.get(key1);

                // Only complete timer strings are expanded
                if (r.length() < 18) {
                  // A string shorter than 18 chars is skipped whole, which keeps every substring
                  // call below in range. A "<day>n" key missing for n within the count makes `r`
                  // null, and `length()` then throws.
                  continue;
                }

                // Enabled
                params.put(TextHelper.newBuilder(day).append(String.valueOf(j + 1)).append("_en").toString(),
                    r.substring(0, 1));

                // Power
                params.put(day + String.valueOf(j + 1) + "_pow", r.substring(1, 2));

                // Mode value (e.g. heat)
                params.put(day + String.valueOf(j + 1) + "_mod", decodeMode(r.substring(2, 3)));

                // Temperature value (e.g. 21.5)
                int len;
                String m = r.substring(3, 4);
                // A letter level such as "H" takes one character. Anything else takes four, for
                // example "21.5", which decodes to "215". The time field still starts at char 7 in
                // both cases.
                if (m.equals("H") || m.startsWith("M") || m.startsWith("L")) {
                  len = 4;
                } else {
                  len = 7;
                }

                m = decodeTemperature(r.substring(3, len));
                params.put(TextHelper.newBuilder(day).append(String.valueOf(j + 1)).append("_tmp").toString(), m);

                // Time
                m = r.substring(7, 11);
                // Any "-" in the four time characters gives "0000". Otherwise the text is stored
                // as is, for example "0630".
                if (m.isEmpty() || m.contains("-") || m.length() < 4) {
                  m = "0000";
                }
                params.put(day + String.valueOf(j + 1) + "_time", m);

                // Fan rate
                params.put(day + String.valueOf(j + 1) + "_fr", decodeFanRate(r.substring(11, 12)));

                // Fan direction
                m = r.substring(12, 13);
                // "-" becomes "-9", the same no-value code the humidity and special-mode fields
                // use. Any other character is kept.
                switch (m) {
                  case "-": m = "-9"; break;
                }
                params.put(day + String.valueOf(j + 1) + "_fd", m);

                // Humidity value
                m = r.substring(13, 16);
                // The three-letter codes map to the same numbers that `decodeHumidity` gives for
                // AUTO_L, AUTO, AUTO_H and CONTINUE. Digit text such as "050" is kept as is.
                switch (m) {
                  case "A_L": m = "109"; break;
                  case "A_N": m = "110"; break;
                  case "A_H": m = "111"; break;
                  case "CNT": m = "120"; break;
                  case "---": m = "-9"; break;
                }

                params.put(day + String.valueOf(j + 1) + "_hum", m);

                // Special mode
                params.put(day + String.valueOf(j + 1) + "_spmod", decodeSpecialMode(r.substring(16, 17)));

                // Special mode power
                if (decodeSpecialMode(r.substring(16, 17)).equals("-9")) {
                  // When the special mode is absent (char 16 is "-", which decodes to "-9"), power
                  // is stored as "0" whatever char 17 holds.
                  params.put(TextHelper.newBuilder(day).append(String.valueOf(j + 1)).append("_sppow").toString(),
                      "0");
                } else {
                  params.put(TextHelper.newBuilder(day).append(String.valueOf(j + 1)).append("_sppow").toString(),
                      r.substring(17, 18));
                }
              }
            }
          }

          // The derived keys sit in the same map as the raw "<day>n" strings, so `sl.map` holds
          // both.
          sl.map = params;
          bdy = sl;
        } else {
          // Defaults
          ScheduleList sl = new ScheduleList(
              FormatVersion.Version0,
              "",
              0,
              0,
              true);
          // The v0 list starts with 0 timers per day. Its single DayTimers is put at index 0 of
          // `entries` once all timers are read.
          bdy = sl;

          HashMap<String, String> params = message.getMap();
          DayTimers dts = new DayTimers(0, "", FormatVersion.Version0);

          /* Timers */

          // Timer settings (v0)
          if (message.getMap().containsKey("c")) {
            // Presence of "c" marks the layout with one key set per timer ("t<n>_...") and a
            // weekday mask. Without "c", the per-day layout below is used.
            int count = 0;
            try {
              count = Integer.parseInt(params.get("c"));
            } catch (NumberFormatException e) {
            }

            for (int j = 0; j < count; j++) {
              // "t<n>_wk" is a mask of at least seven characters, one per weekday in
              // `weekAbbreviations` order. For example, "1000001" creates two entries, for the
              // first and the seventh day. Each copy shares the same enabled flag, power and time.
              String m = params.get(TextHelper.newBuilder("t").append(String.valueOf(j + 1)).append("_wk").toString());
              for (int k = 0; k < 7; k++) {
                if (String.valueOf(m.charAt(k)).equals("1")) {
                  Weekday wd =
                      Weekday.fromShortName(
                          ScheduleConstants.weekAbbreviations.get(k));
                  ScheduleEntry st = new ScheduleEntry(wd);
                  st.enabled = params.get(TextHelper.newBuilder("t").append(String.valueOf(j + 1))
                      .append("_ena").toString()).equals("1");

                  HashMap<String, String> d = new HashMap<>();
                  d.put("pow", params.get(TextHelper.newBuilder("t").append(String.valueOf(j + 1))
                      .append("_pow").toString()));
                  // This layout passes only power to the entry, not mode or temperature.
                  st.applyOperation(d);
                  // "t<n>_time" must be an integer. Missing or bad text throws
                  // NumberFormatException here, because nothing catches it.
                  st.setTime(Integer.parseInt(params.get("t" + String.valueOf(j + 1) + "_time")));
                  dts.addEntry(st);
                }
              }
            }
          } else {
            // Legacy timer settings
            for (int i = 0; i < 7; i++) {
              String m = ScheduleConstants.weekAbbreviations.get(i);

              int amount = 0;
              try {
                // The legacy layout keys everything by day prefix, so "<day>c" gives the count and
                // "<day>n_..." gives each field.
                amount = Integer.parseInt(params.get(m + "c"));
              } catch (NumberFormatException e) {
              }

              for (int j = 0; j < amount; j++) {
                Weekday wd = Weekday.fromShortName(m);
                ScheduleEntry st = new ScheduleEntry(wd);
                st.enabled = params.get(TextHelper.newBuilder(m).append(String.valueOf(j + 1))
                    .append("_en").toString()).equals("1");

                HashMap<String, String> d = new HashMap<>();
                d.put("pow", params.get(TextHelper.newBuilder(m).append(String.valueOf(j + 1))
                    .append("_pow").toString()));
                // Mode and temperature go through the same decoders as live state, so they end up
                // in app codes. The "_en", "_pow" and "_time" keys must exist for every counted
                // timer.
                d.put("mod", decodeMode(params.get(m + String.valueOf(j + 1) + "_mod")));
                d.put("tmp", decodeTemperature(params.get(m + String.valueOf(j + 1) + "_tmp")));
                st.applyOperation(d);

                st.setTime(Integer.parseInt(params.get(m + String.valueOf(j + 1) + "_time")));
                dts.addEntry(st);
              }
            }
          }

          // Inserted at the front, so this DayTimers is entry 0 of the list.
          sl.entries.add(0, dts);
        }
        break;
      case 16: {
        Period week = Period.Week;
        Period day = Period.Day;
        ScheduleSettings usage = new ScheduleSettings();
        usage.type = message.getType();
        HashMap<String, String> params = message.getMap();

        // Today and the previous days
        if (params.containsKey("curr_day_cool") && params.containsKey("curr_day_heat")) {
          // The day period holds up to seven pairs. Index 0 is today from the "curr_day" lists,
          // and indexes 1..6 come from "prev_<i>day" lists. Each list is read as 24 integers.
          PeriodData dayData = new PeriodData(day);
          ArrayList<Integer> values = parseIntList(params.get("curr_day_cool"), 24);
          ValueSeries cool = new ValueSeries(values);
          ArrayList<Integer> valuesheat = parseIntList(params.get("curr_day_heat"), 24);
          ValueSeries heat = new ValueSeries(valuesheat);
          dayData.setEntry(0, new PeriodPair(day, cool, heat));

          // A previous day is filled only when both its cool and heat lists are present, so gaps
          // in the index range are possible.
          for (int i = 1; i < 7; i++) {
            if (params.containsKey(TextHelper.newBuilder("prev_").append(String.valueOf(i))
                    .append("day_cool").toString())
                && params.containsKey(TextHelper.newBuilder("prev_").append(String.valueOf(i))
                    .append("day_heat").toString())) {
              ArrayList<Integer> valuesprev = parseIntList(params.get(TextHelper.newBuilder("prev_")
                  .append(String.valueOf(i)).append("day_cool").toString()), 24);
              ValueSeries prevcool = new ValueSeries(valuesprev);
              ArrayList<Integer> valuesprevheat = parseIntList(params.get(TextHelper.newBuilder("prev_")
                  .append(String.valueOf(i)).append("day_heat").toString()), 24);
              ValueSeries prevheat = new ValueSeries(valuesprevheat);
              dayData.setEntry(i, new PeriodPair(day, prevcool, prevheat));
            }
          }

          usage.setPeriod(day, dayData);
        }

        // Current and previous week, counted back from the current weekday
        if (params.containsKey("s_dayw")) {
          // The default locale's first weekday decides how "s_dayw" is aligned with the 14-value
          // week lists.
          boolean mondayFirst = Calendar.getInstance().getFirstDayOfWeek() == Calendar.MONDAY;
          PeriodData weekData = new PeriodData(week);
          int dayOfWeek = 0;
          try {
            dayOfWeek = Integer.parseInt(params.get("s_dayw"));
          } catch (NumberFormatException e) {
          }
          // A non-numeric or out-of-range day is treated as 0.
          if (dayOfWeek < 0 || dayOfWeek > 6) {
            dayOfWeek = 0;
          }

          // Both lists are padded or cut to 14 values by `parseIntList`. They must be present
          // whenever "s_dayw" is, because a null list throws inside `parseIntList`.
          ArrayList<Integer> weekHeat = parseIntList(params.get("week_heat"), 14);
          ArrayList<Integer> weekCool = parseIntList(params.get("week_cool"), 14);
          ArrayList<Integer> prevHeat = new ArrayList<>();
          ArrayList<Integer> prevCool = new ArrayList<>();

          int start;
          if (mondayFirst) {
            // Sunday-first example: dayOfWeek 3 gives start 10, and the previous week reads
            // indexes 10 down to 4. Monday-first: dayOfWeek 3 gives start 9, and the previous week
            // reads 9 down to 3. For dayOfWeek 0 in Monday-first, start becomes 13 and the read
            // covers 13 down to 7.
            start = dayOfWeek - 1 + 7;
          } else {
            start = dayOfWeek + 7;
          }
          if (mondayFirst && dayOfWeek == 0) {
            start = 13;
          }
          // Values are read newest first, so the first element is the latest day.
          for (int i = start; i > start - 7; i--) {
            prevHeat.add(weekHeat.get(i));
            prevCool.add(weekCool.get(i));
          }

          ArrayList<Integer> currHeat = new ArrayList<>();
          ArrayList<Integer> currCool = new ArrayList<>();
          int index;
          if (mondayFirst) {
            // The current week reads from `index` down to 0. For example, Sunday-first with
            // dayOfWeek 3 reads 3, 2, 1, 0. Monday-first with dayOfWeek 0 reads all seven values,
            // from 6 down to 0.
            index = dayOfWeek - 1;
          } else {
            index = dayOfWeek;
          }
          if (mondayFirst && dayOfWeek == 0) {
            index = 6;
          }
          for (; index >= 0; index--) {
            currHeat.add(weekHeat.get(index));
            currCool.add(weekCool.get(index));
          }

          // The days of the current week not yet reached are padded with zeros, so both series
          // always have seven values. In the Sunday-first example above, three zeros are added.
          if (currHeat.size() < 7) {
            int sz = currHeat.size();
            for (int i = 0; i < 7 - sz; i++) {
              currHeat.add(Integer.valueOf(0));
            }
          }
          if (currCool.size() < 7) {
            int sz = currCool.size();
            for (int i = 0; i < 7 - sz; i++) {
              currCool.add(Integer.valueOf(0));
            }
          }

          // Entry 0 is the current week and entry 1 the previous week. Each pair takes cool before
          // heat.
          weekData.setEntry(0, new PeriodPair(week, new ValueSeries(currCool), new ValueSeries(currHeat)));
          weekData.setEntry(1, new PeriodPair(week, new ValueSeries(prevCool), new ValueSeries(prevHeat)));
          usage.setPeriod(week, weekData);
        }

        // Current and previous year
        if (params.containsKey("curr_year_cool") && params.containsKey("curr_year_heat")) {
          // The year lists are read as 12 values each. The current year goes to entry 0 and the
          // previous year to entry 1.
          Period year = Period.Year;
          PeriodData yearData = new PeriodData(year);
          ArrayList<Integer> values = parseIntList(params.get("curr_year_cool"), 12);
          ValueSeries cool = new ValueSeries(values);
          ArrayList<Integer> valuesheat = parseIntList(params.get("curr_year_heat"), 12);
          ValueSeries heat = new ValueSeries(valuesheat);
          yearData.setEntry(0, new PeriodPair(year, cool, heat));
          // The previous year is read only when both its lists are present, like the current year.
          if (params.containsKey("prev_year_cool") && params.containsKey("prev_year_heat")) {
            ArrayList<Integer> valuesprev = parseIntList(params.get("prev_year_cool"), 12);
            ValueSeries prevcool = new ValueSeries(valuesprev);
            ArrayList<Integer> valuesprevheat = parseIntList(params.get("prev_year_heat"), 12);
            ValueSeries prevheat = new ValueSeries(valuesprevheat);
            yearData.setEntry(1, new PeriodPair(year, prevcool, prevheat));
          }
          usage.setPeriod(year, yearData);
        }

        bdy = usage;
        break;
      }
      case 18: {
        // "type", "mode" and "max_pow" must all be present. A null from `get` throws at `equals`
        // or at `parseInt`.
        HashMap<String, String> h1 = message.getMap();

        // Parse kind of network
        String f = h1.get("type");
        // Only "1" selects Type1, and every other value gives None.
        NetworkType ty = !f.equals("1") ? NetworkType.None : NetworkType.Type1;

        // State and max power
        boolean on = h1.get("mode").equals("1");
        // The same "mode" value gives both the on flag (true only for "1") and the numeric mode.
        int mod = Integer.parseInt(h1.get("mode"));
        int pow = Integer.parseInt(h1.get("max_pow"));

        DemandSettings dem = new DemandSettings(ty, on, mod, pow);
        dem.map = h1;

        // Iterate over each day
        for (int i = 0; i < 7; i++) {
          f = ScheduleConstants.weekAbbreviations.get(i);

          // Get number of timers
          int sz;
          try {
            // `parseInt(null)` throws NumberFormatException, so a day with no "<day>c" key gets no
            // entries.
            sz = Integer.parseInt(h1.get(f + "c"));
          } catch (NumberFormatException e) {
            sz = 0;
          }

          for (int k = 1; k <= sz; k++) {
            // Timer keys are "<day>k" plus a suffix, with k counting from 1. The "_en" key must
            // exist, because its `equals` call has no guard.
            String m = TextHelper.newBuilder(f).append(String.valueOf(k)).toString();
            WifiInfo info = new WifiInfo();

            // Enabled
            info.enabled = h1.get(m + "_en").equals("1");

            // Time of day
            int tmpn;
            try {
              // The "_t" and "_p" values each fall back to 0 when they are missing or not numeric.
              tmpn = Integer.parseInt(h1.get(m + "_t"));
            } catch (NumberFormatException e) {
              tmpn = 0;
            } catch (NullPointerException e) {
              tmpn = 0;
            }
            info.time = new TimeOfDay(tmpn);

            // Priority
            try {
              tmpn = Integer.parseInt(h1.get(m + "_p"));
            } catch (NumberFormatException e) {
              tmpn = 0;
            } catch (NullPointerException e) {
              tmpn = 0;
            }
            info.priority = tmpn;
            // Entries are keyed by the string form of `info.security` followed by that of
            // `info.time`, not by day or index.
            dem.networks.put(info.security.toString() + info.time.toString(), info);
          }
        }

        // Finished constructing network settings
        bdy = dem;
        break;
      }
      case 20: {
        WifiConfig config = new WifiConfig();
        bdy = config;
        // Copies the reply into a new map, so the body does not share the message's map object.
        HashMap<String, String> data5 = new HashMap<>();

        if (data5.containsKey("ret")) {
          data5.remove("ret");
        }

        for (Map.Entry<String, String> e : message.getMap().entrySet()) {
          data5.put(e.getKey(), e.getValue());
        }

        config.setMap(data5);
        break;
      }
      case 37: {
        ExtendedState extended = new ExtendedState();
        bdy = extended;
        // Same copy as ordinal 20, here for the extended state body.
        HashMap<String, String> data3 = new HashMap<>();

        if (data3.containsKey("ret")) {
          data3.remove("ret");
        }

        for (Map.Entry<String, String> e : message.getMap().entrySet()) {
          data3.put(e.getKey(), e.getValue());
        }

        extended.setMap(data3);
        break;
      }
      case 38: {
        BasicState basic = new BasicState();
        bdy = basic;
        // Same copy again, for the basic state body.
        HashMap<String, String> data4 = new HashMap<>();

        if (data4.containsKey("ret")) {
          data4.remove("ret");
        }

        for (Map.Entry<String, String> e : message.getMap().entrySet()) {
          data4.put(e.getKey(), e.getValue());
        }

        basic.setMap(data4);
        break;
      }
      default:
        // The superclass handles every other ordinal.
        bdy = super.convert(message);
    }

    return bdy;
  }

  /**
   * Builds a request from a body by the ordinal of its type. Ordinal 2 encodes control values.
   * Ordinal 8 picks its encoding by the runtime class of the body. Any other ordinal returns the
   * superclass result directly.
   */
  @Override
  public Message2 reverse(final ApiRequestBody state) {
    DkSetting r;
    ApiRequestKind kind = state.type;

    switch (kind.ordinal()) {
      case 2: {
        r = new ControlInfo();
        // Values are encoded in place in the body's own map, and that map is then passed to
        // `putParams`.
        HashMap<String, String> h1 = state.getMap();

        for (Map.Entry<String, String> entry : h1.entrySet()) {
          String key = entry.getKey();
          String b = entry.getValue();
          switch (key) {
            case "stemp": case "b_stemp":
            case "dt1": case "dt2": case "dt3": case "dt4":
            case "dt5": case "dt7":
              // For example, tenths "225" become "22.5" and level "1" becomes "H".
              b = encodeTemperature(b);
              break;
            case "f_rate": case "b_f_rate":
            case "dfr1": case "dfr2": case "dfr3": case "dfr4":
            case "dfr5": case "dfr6": case "dfr7": case "dfrh":
              // For example, "1" becomes "3", "10" becomes "A", and any unmapped value becomes
              // "-".
              b = encodeFanRate(b);
              break;
            case "shum": case "b_shum":
            case "dh1": case "dh2": case "dh3": case "dh4":
            case "dh5": case "dh7": case "dhh":
              // Numbers 1..100 stay numeric, for example "50". "110" becomes "AUTO" and "-9"
              // becomes "--".
              b = encodeHumidity(b);
              break;
            case "mode": case "b_mode":
              // For example, app mode "1" becomes device "3" and "0" becomes "1".
              b = encodeMode(b);
              break;
            case "f_dir_ud":
              b = encodeUdDirection(b);
              break;
            case "f_dir_lr":
              b = encodeLrDirection(b);
              break;
            case "spmode_kind":
              // Of all these keys, only "spmode_kind" is encoded here and never decoded in
              // `convert`.
              b = encodeSpecialMode(b);
              break;
            default:
              continue;
          }

          h1.put(key, b);
        }

        r.putParams(h1);
        break;
      }
      case 8:
        // The class checks run in order. A body that is neither a ScheduleList nor a DayTimers
        // falls to the generic key-name encoding below.
        if (state instanceof ScheduleList) {
          /* Schedule list settings */

          ScheduleList sl = (ScheduleList) state;
          r = new ScheduleTimerSettingRequest();
          HashMap<String, String> toParams = new HashMap<>();

          // The flag is written as "1" or "0", the reverse of how `convert` reads "en_scdltimer".
          toParams.put("active_no", String.valueOf(sl.activeNumber));
          toParams.put("en_scdltimer", sl.enabledFlag ? "1" : "0");

          // The list must hold at least three entries, since indexes 0..2 are read
          // unconditionally.
          toParams.put("scdl1_name", sl.getEntry(0).name);
          toParams.put("scdl2_name", sl.getEntry(1).name);
          toParams.put("scdl3_name", sl.getEntry(2).name);

          r.putParams(toParams);
        } else if (state instanceof DayTimers) {
          DayTimers dt = (DayTimers) state;
          r = new ScheduleTimerSettingRequest();
          HashMap<String, String> toParams = new HashMap<>();

          // Any version other than Version1 sends an empty format string.
          toParams.put("format", dt.version == FormatVersion.Version1 ? "v1" : "");
          toParams.put("target", String.valueOf(dt.activeNumber));

          for (int i = 0; i < 7; i++) {
            String weekday = ScheduleConstants.weekAbbreviations.get(i);
            Weekday day = Weekday.fromShortName(weekday);

            // Counts this weekday's entries across the whole entry map. This count then drives
            // both "<day>c" and the loop over `entriesFor`, so both must agree on the day.
            int n = 0;
            for (ScheduleEntry c : dt.entryMap.values()) {
              if (c.day.equals(day)) {
                n++;
              }
            }

            toParams.put(TextHelper.concat(weekday, "c"), String.valueOf(n));

            if (n != 0) {
              // Get day-specific timers
              ArrayList<ScheduleEntry> arr = dt.entriesFor(Weekday.fromShortName(weekday));

              for (int j = 0; j < n; j++) {
                StringBuffer buf = new StringBuffer();
                ScheduleEntry e = arr.get(j);
                ModeSetting ms = e.operation;
                FanEntry fs = e.advance;

                // Builds the same fixed-position string that `convert` splits apart, starting with
                // enabled, power and one mode character.
                buf.append(e.enabled ? "1" : "0");
                buf.append(ms.enabled ? "1" : "0");
                buf.append(encodeMode(ms.getModeText()));

                // Temperature value
                String k = encodeTemperature(ms.getTemperatureText());
                String converted;
                // A level letter is padded to four chars, for example "M000". A numeric text is
                // parsed as integer tenths and divided, so "215" becomes "21.5". A no-value
                // reading becomes "----".
                if (!k.equals("-") && !k.equals("--")) {
                  if (!k.equals("L") && !k.equals("M") && !k.equals("H")) {
                    int tmpn;
                    try {
                      tmpn = Integer.parseInt(ms.getTemperatureText());
                    } catch (NumberFormatException ex) {
                      tmpn = 0;
                    }
                    // Text that does not parse as an integer gives 0, which is written as "0.0".
                    converted = String.valueOf(tmpn / 10.0);
                  } else {
                    converted = TextHelper.concat(k, "000");
                  }
                } else {
                  converted = "----";
                }
                buf.append(converted);

                // Time
                buf.append(String.format("%04d", Integer.valueOf(e.time.toMinutes())));
                // Fan rate
                buf.append(encodeFanRate(ms.getRateText()));

                // Fan direction
                k = ms.getDirectionText();
                // Before this, the time was appended as minutes padded to four digits (390 becomes
                // "0390"), followed by the encoded fan rate. A direction of "-9" is written back
                // as "-", matching the decode in `convert`.
                if (k.equals("-9")) {
                  k = "-";
                }

                buf.append(k);

                // Humidity ("A_L", "A_N", "050")
                k = encodeHumidity(ms.getHumidityText());
                // Named humidity codes become the three-character device codes. Numeric humidity
                // reaches the default and is zero-padded, so "50" becomes "050". Non-integer
                // humidity text throws NumberFormatException there.
                switch (k) {
                  case "AUTO_L": k = "A_L"; break;
                  case "AUTO": k = "A_N"; break;
                  case "AUTO_H": k = "A_H"; break;
                  case "CONTINUE": k = "CNT"; break;
                  case "--": k = "---"; break;
                  default:
                    k = String.format("%03d", Integer.valueOf(Integer.parseInt(ms.getHumidityText())));
                    break;
                }
                buf.append(k);

                // Special mode
                buf.append(encodeSpecialMode(fs.getTimeText()));

                // Special mode power
                k = fs.getTimeText().equals("-9") ? "-" : fs.enabled ? "1" : "0";
                // "-" when there is no special mode, otherwise the advance entry's enabled flag as
                // "1" or "0".
                buf.append(k);

                // Stored under "<day>n", with n counting from 1, which is the key `convert` reads
                // back.
                toParams.put(TextHelper.newBuilder(weekday).append(String.valueOf(j + 1)).toString(), buf.toString());
              }
            }
          }

          r.putParams(toParams);
        } else {
          r = new ScheduleTimerSettingRequest();
          HashMap<String, String> params = state.getMap();

          for (Map.Entry<String, String> entry : params.entrySet()) {
            String key0 = entry.getKey();
            String val = entry.getValue();

            // Key names are matched by substring, so any key containing "mod", such as "mon1_mod",
            // is encoded as a mode.
            if (key0.indexOf("mod") != -1) {
              // Mode
              params.put(key0, encodeMode(val));
            }

            // Both checks run on every key. The second one encodes the original value `val`, not
            // the result of the first.
            if (key0.indexOf("tmp") != -1) {
              // Temperature value
              params.put(key0, encodeTemperature(val));
            }
          }

          r.putParams(params);
        }
        break;
      default:
        // Returns at once, skipping the shared return of `r` below.
        return super.reverse(state);
    }

    return r;
  }

  /**
   * Inverse of `decodeLrDirection` for "11" and "10". Anything else passes through unchanged.
   */
  public static String encodeLrDirection(String key) {
    switch (key) {
      case "11": return "A";
      case "10": return "S";
    }

    return key;
  }

  public static String decodeLrDirection(String key) {
    switch (key) {
      case "A": return "11";
      case "S": return "10";
    }

    return key;
  }

  /**
   * Inverse of `decodeUdDirection` for "20".."23". Other values pass through unchanged.
   */
  public static String encodeUdDirection(String key) {
    switch (key) {
      case "20": return "S";
      case "21": return "N";
      case "22": return "C";
      case "23": return "A";
    }

    return key;
  }

  public static String decodeUdDirection(String key) {
    switch (key) {
      case "S": return "20";
      case "N": return "21";
      case "C": return "22";
      case "A": return "23";
    }

    return key;
  }

  /**
   * "10" becomes "A" and app rates 1..5 become device codes 3..7. Any other value becomes "-".
   */
  public final String encodeFanRate(String key) {
    switch (key) {
      case "10": return "A";
      case "11": return "B";
      case "1": return "3";
      case "2": return "4";
      case "3": return "5";
      case "4": return "6";
      case "5": return "7";
    }

    return "-";
  }

  /**
   * Every code not listed, "A" included, decodes to "10", so "A" round-trips through "10" back to
   * "A".
   */
  public final String decodeFanRate(String key) {
    switch (key) {
      case "B": return "11";
      case "3": return "1";
      case "4": return "2";
      case "5": return "3";
      case "6": return "4";
      case "7": return "5";
    }

    return "10";
  }

  /**
   * Numeric text is truncated to an int. Values 1..100 return that int, so "45.7" gives "45".
   * Other numbers are matched by their exact text, so "-9" gives "--" and "0" comes back
   * unchanged. Non-numeric text also comes back unchanged.
   */
  public final String encodeHumidity(String key) {
    int val;
    String r = key;
    try {
      val = (int) Double.parseDouble(key);

      if (val >= 1 && val <= 100) {
        r = String.valueOf(val);
      } else {
        switch (key) {
          case "-9": r = "--"; break;
          case "109": r = "AUTO_L"; break;
          case "110": r = "AUTO"; break;
          case "111": r = "AUTO_H"; break;
          case "120": r = "CONTINUE"; break;
        }
      }
    } catch (NumberFormatException e) {
    }

    return r;
  }

  /**
   * Turns named humidity and the "-" or "--" markers back into numeric codes. Numeric text passes
   * through unchanged.
   */
  public final String decodeHumidity(String key) {
    switch (key) {
      case "-": case "--":
        return "-9";
      case "AUTO_L": return "109";
      case "AUTO": return "110";
      case "AUTO_H": return "111";
      case "CONTINUE": return "120";
    }

    return key;
  }

  /**
   * Maps app modes 0..6 to device codes. For example, "3" becomes "6". Unmapped values pass
   * through.
   */
  public final String encodeMode(String key) {
    switch (key) {
      case "0": return "1";
      case "1": return "3";
      case "2": return "4";
      case "3": return "6";
      case "4": return "2";
      case "5": return "HUM";
      case "6": return "LND";
    }

    return key;
  }

  /**
   * The device code "1" is not listed and decodes to "0" like any unknown code. `encodeMode("0")`
   * gives back "1", so that pair round-trips.
   */
  public final String decodeMode(String key) {
    switch (key) {
      case "3": return "1";
      case "4": return "2";
      case "6": return "3";
      case "2": return "4";
      case "HUM": return "5";
      case "LND": return "6";
    }

    return "0";
  }

  /**
   * "-" means no special mode and becomes "-9". Unlisted codes pass through unchanged.
   */
  public final String decodeSpecialMode(String key) {
    switch (key) {
      case "-": return "-9";
      case "1": return "2";
      case "2": return "12";
      case "3": return "13";
    }

    return key;
  }

  /**
   * Inverse of `decodeSpecialMode` for its four listed codes.
   */
  public final String encodeSpecialMode(String key) {
    switch (key) {
      case "2": return "1";
      case "-9": return "-";
      case "12": return "2";
      case "13": return "3";
    }

    return key;
  }

  /**
   * Integer parts 100..500 are read as tenths, so "215" gives "21.5" and "215.7" also gives
   * "21.5". Outside that range, the exact text -2..2 maps to a level letter ("0" becomes "M"), and
   * "-9" becomes "--". Anything else, such as "50", is returned unchanged.
   */
  public final String encodeTemperature(String key) {
    int val;
    String s = key;
    try {
      val = (int) Double.parseDouble(key);

      if (val >= 100 && val <= 500) {
        s = String.valueOf(val / 10.0);
      } else {
        switch (key) {
          case "-2": s = "LL"; break;
          case "-1": s = "L"; break;
          case "0": s = "M"; break;
          case "1": s = "H"; break;
          case "2": s = "HH"; break;
          case "-9": s = "--"; break;
        }
      }
    } catch (NumberFormatException e) {
    }

    return s;
  }

  /**
   * The loop body runs once. Numeric text returns tenths truncated to int, so "21.5" gives "215"
   * and "-9" gives "-90". Otherwise a level name maps to -2..2 ("H" gives "1"). Any other text,
   * "--" included, gives "-9".
   */
  public final String decodeTemperature(String key) {
    for (int i = 0; i < 1; i++) {
      try {
        Double val = Double.parseDouble(key);
        return String.valueOf((int) (val * 10));
      } catch (NumberFormatException e) {
      }

      switch (key) {
        case "H": return "1";
        case "M": return "0";
        case "L": return "-1";
        case "LL": return "-2";
        case "HH": return "2";
        case "--": return "-9";
      }
    }

    return "-9";
  }

  /**
   * Parses a slash-delimited list of ASCII strings of integers
   */
  public final ArrayList<Integer> parseIntList(String value, int size) {
    // The result always has exactly `size` elements, all starting at zero.
    ArrayList<Integer> r = new ArrayList<>();

    int sz;
    for (int j = 0; j < size; j++) {
      r.add(Integer.valueOf(0));
    }

    // Missing trailing values stay 0
    String[] split = value.split("/", -1);
    // Split with limit -1 keeps empty trailing fields, and those parse to 0. Fields beyond `size`
    // are ignored. For example, "5/7//2" with size 6 gives [5, 7, 0, 2, 0, 0]. The value must not
    // be null.
    sz = size;
    if (sz > split.length) {
      sz = split.length;
    }

    int num;
    for (int j = 0; j < sz; j++) {
      num = 0;
      try {
        num = Integer.parseInt(split[j]);
      } catch (NumberFormatException e) {
      }
      r.set(j, num);
    }

    return r;
  }
}
