package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.codec.parser.ThermostatCodec;
import app.schedule.timer.UnitTimerView;
import appliance.schedule.DayTimers;
import appliance.schedule.ScheduleEntry;
import appliance.schedule.ScheduleList;
import appliance.schedule.Weekday;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import us.peldarel.launcher.Phone;
import us.peldarel.remoapp.MainActivity;
import us.peldarel.standin.AdapterStandIn;
import us.peldarel.standin.StandIns;

/** Job 27: the weekly schedule timer; the codec's schedule encoding and decoding rules. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScheduleTest {
    // Timer strings: [0] on, [1] power, [2] mode, [3..7) temperature, [7..11) minute of day, [11] fan rate,
    // [12] fan direction, [13..16) humidity, [16] special mode, [17] its power.
    static final String COOL = "11325.00390A0-----";   // cool 25.0 at 06:30, fan auto, no humidity or special mode
    static final String HEAT = "004H00012003-A_N11";  // off, heat at level H, 20:00, fan 1, humidity auto, powerful on
    static final String DRY = "112----00005105020";   // dry, no temperature, 00:00, fan 3, 50 %, econo off

    final ThermostatCodec codec = new ThermostatCodec();

    /** A unit's key=value reply as the app caches it under the schedule kind. */
    static ApiRequestBody reply(String text) {
        ApiRequestBody m = new ApiRequestBody();
        m.type = ApiRequestKind.DKScheduleTimerSetting;
        for (String kv : text.split(",")) {
            String[] p = kv.split("=", 2);
            m.map.put(p[0], p[1]);
        }
        return m;
    }

    /** The info reply, then the body reply merged into it, as the app's cache does. */
    ScheduleList read(String info, String body) {
        ScheduleList list = (ScheduleList) codec.convert(reply(info));
        list.merge(codec.convert(reply(body)));
        return list;
    }

    static ScheduleEntry at(DayTimers timers, Weekday day, String time) {
        for (ScheduleEntry e : timers.entryMap.values()) if (e.day == day && e.time.toString().equals(time)) return e;
        throw new AssertionError("no timer " + day + " " + time + " in " + timers.entryMap.keySet());
    }

    @Test
    public void scheduleScreenShowsSwitchesAddsEditsAndDeletesTimers() throws Exception {
        StandIns world = StandIns.start(2, false, 0);
        try {
            AdapterStandIn bedroom = world.units.get(1);
            bedroom.state.put("en_scdltimer", "1");
            Map<String, String> body = new HashMap<>();
            body.put("moc", "1");
            body.put("mo1", COOL);
            bedroom.schedules.put("1", body);
            Phone phone = Phone.openAccepted();
            // Each screen's load must end before the next screen starts its own (a load started
            // while another runs is refused), and the rows are laid out anew as units load.
            phone.loaded(20);
            phone.tap("navigationButton", 1);
            phone.tap("startDemo_layout", 1);
            phone.loaded(20, "(demo)", "Living Room");
            phone.tap("navigationButton", 1);
            phone.tap("scheduleTimer_layout", 1);
            phone.shows("\"Living Room\"", 10);
            phone.tap("monday_tab", 1);
            phone.shows("\"06:30\"", 4);
            settled(phone);
            String screen = phone.screen();
            assertTrue(screen, screen.contains("\"Bedroom\"") && screen.contains("\"06:30\""));
            View timeView = ControlTest.findText(Phone.roots().get(0), "06:30");
            ViewGroup row = (ViewGroup) timeView.getParent();
            phone.tap(row.getChildAt(1));   // the timer's switch: off
            phone.until(5, () -> !body.get("mo1").startsWith("1"));
            assertEquals(COOL.replaceFirst("1", "0"), body.get("mo1"));
            phone.until(5, () -> bedroom(phone).pendingRequests == 0);   // else its reply meets the cleared cache

            // Add a timer on Monday: 07:05, cool, the dial two steps down from 77 F (75 F, sent as 24.0),
            // fan level 2 (middle_low, sent as 4); save.
            phone.tap(bedroom(phone).addButton);
            setTime(phone, 7, 5);
            phone.tap("drive_mode_cool", 1);
            phone.tap("temperature_layout", 1);
            phone.tap("dialog_circle_minusback", 1);
            phone.tap("dialog_circle_minusback", 1);
            phone.tap("button1", 1);
            phone.shows("#temperature_view TextView \"75\"", 2);
            phone.tap("middle_low", 1);
            phone.tap("save", 1);
            phone.until(6, () -> "2".equals(body.get("moc")));
            assertEquals("11324.004254------", body.get("mo2"));
            phone.shows("\"07:05\"", 8);

            // Edit the 06:30 timer (switched off above): 06:45, heat; save.
            settled(phone);
            phone.tap(ControlTest.findText(Phone.roots().get(0), "06:30"));
            phone.tap(bedroom(phone).addButton);
            setTime(phone, 6, 45);
            phone.tap("drive_mode_heat", 1);
            phone.tap("save", 1);
            phone.until(6, () -> "01425.00405A------".equals(body.get("mo1")));
            phone.shows("\"06:45\"", 8);
            assertFalse(phone.screen().contains("\"06:30\""));

            // Delete the 07:05 timer: it asks first.
            settled(phone);
            phone.tap(ControlTest.findText(Phone.roots().get(0), "07:05"));
            phone.tap(bedroom(phone).addButton);
            phone.tap("delete_timer", 1);
            phone.shows("\"Delete this schedule?\"", 2);
            assertEquals("2", body.get("moc"));
            phone.tap("button1", 1);   // Yes
            phone.until(6, () -> "1".equals(body.get("moc")));
            assertEquals("01425.00405A------", body.get("mo1"));
            phone.shows("\"06:45\"", 8);
            assertFalse(phone.screen().contains("\"07:05\""));
        } finally {
            world.stop();
        }
    }

    /** Waits for the schedule screen's load to end and its rows to be laid out. */
    static void settled(Phone phone) throws InterruptedException {
        phone.loaded(20);
        phone.waitSeconds(0.5);
    }

    /** Opens the time picker of the edit screen and sets the time. */
    static void setTime(Phone phone, int hour, int minute) throws InterruptedException {
        phone.shows("#timer_layout", 4);
        phone.tap("timer_layout", 1);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        phone.tap("button1", 1);
    }

    static UnitTimerView bedroom(Phone phone) {
        for (UnitTimerView v : MainActivity.scheduleTimerFragment.itemViews.values()) if (v.unitNameText.equals("Bedroom")) return v;
        throw new AssertionError(phone.screen());
    }

    @Test
    public void bodyRepliesDecodeEachField() {
        ScheduleList list = read("ret=OK,format=v1,scdl_per_day=6,en_scdltimer=0,active_no=2,scdl2_name=Work%20days",
                "ret=OK,format=v1,target=2,suc=0,moc=3,mo1=" + COOL + ",mo2=" + HEAT + ",mo3=1130,tuc=1,tu1=" + DRY);
        assertEquals(2, list.activeNumber);
        assertFalse(list.enabledFlag);
        assertEquals("schedules off are sent off", "0", codec.reverse(list).getMap().get("en_scdltimer"));
        DayTimers timers = list.getEntry(1);
        assertEquals("Work days", timers.name);
        assertEquals("a timer string shorter than 18 characters is dropped", 3, timers.entryMap.size());

        ScheduleEntry cool = at(timers, Weekday.Mon, "06:30");
        assertTrue(cool.enabled && cool.operation.enabled);
        assertEquals(1, cool.operation.mode);
        assertEquals(250, cool.operation.temperature);
        assertEquals(10, cool.operation.rate);
        assertEquals(-9, cool.operation.humidity);
        assertEquals(-9, cool.advance.time);
        assertFalse(cool.advance.enabled);

        ScheduleEntry heat = at(timers, Weekday.Mon, "20:00");
        assertFalse(heat.enabled || heat.operation.enabled);
        assertEquals(2, heat.operation.mode);
        assertEquals("level H", 1, heat.operation.temperature);
        assertEquals(1, heat.operation.rate);
        assertEquals(-9, heat.operation.direction);
        assertEquals(110, heat.operation.humidity);
        assertEquals(2, heat.advance.time);
        assertTrue(heat.advance.enabled);

        ScheduleEntry dry = at(timers, Weekday.Tue, "00:00");
        assertEquals(4, dry.operation.mode);
        assertEquals(-9, dry.operation.temperature);
        assertEquals(3, dry.operation.rate);
        assertEquals(50, dry.operation.humidity);
        assertEquals(12, dry.advance.time);
    }

    @Test
    public void savedTimersEncodeBackToTheUnitsStrings() {
        DayTimers timers = read("ret=OK,format=v1,active_no=1",
                "ret=OK,format=v1,target=1,moc=2,mo1=" + COOL + ",mo2=" + HEAT + ",tuc=1,tu1=" + DRY).getEntry(0);
        HashMap<String, String> sent = codec.reverse(timers).getMap();
        assertEquals("v1", sent.get("format"));
        assertEquals("1", sent.get("target"));
        assertEquals("0", sent.get("suc"));
        assertEquals("2", sent.get("moc"));
        Set<String> monday = new HashSet<>();
        monday.add(sent.get("mo1"));
        monday.add(sent.get("mo2"));
        assertEquals(new HashSet<>(java.util.Arrays.asList(COOL, HEAT)), monday);
        assertEquals(DRY, sent.get("tu1"));

        // A timer made on the screen: 7:05, cool 21.5, fan 2, humidity 45, no special mode.
        ScheduleEntry made = new ScheduleEntry(Weekday.Sat);
        made.enabled = true;
        made.operation.enabled = true;
        made.operation.mode = 1;
        made.operation.temperature = 215;
        made.operation.rate = 2;
        made.operation.humidity = 45;
        made.advance.time = -9;
        made.setTime(425);
        DayTimers one = new DayTimers(3, "", timers.version);
        one.addEntry(made);
        HashMap<String, String> p = codec.reverse(one).getMap();
        assertEquals("3", p.get("target"));
        assertEquals("1", p.get("sac"));
        assertEquals("11321.5042540045--", p.get("sa1"));
    }
}
