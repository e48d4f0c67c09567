package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.AdapterStandIn;
import us.peldarel.standin.StandIns;

/** Jobs 2, 3, 4 and 19: the units on the home network, their upkeep, reload and unlocking a locked unit. */
public class UnitListTest extends JobTest {
    /**
     * The default zone taken when the test instance is built; restoreZone puts it back after each
     * test because upkeepSetsTheAdapterClockAndZone changes the JVM-wide default.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * A request counts as sent when a log line starts with its path, since lines may carry
     * parameters after it, as in "/aircon/get_model_info {lpw=1234}".
     */
    static boolean logged(AdapterStandIn unit, String request) {
        return unit.log.stream().anyMatch(l -> l.startsWith(request));
    }

    /** The position (from 1) of the unit row that shows this name. */
    static int row(Phone phone, String name) {
        // Unbounded loop: a name that no row shows ends with find() throwing
        // IllegalArgumentException once n passes the shown rows.
        for (int n = 1; ; n++) {
            View frame = phone.find("main_frame", n);
            if (((TextView) frame.findViewById(frame.getResources().getIdentifier("name", "id", frame.getContext().getPackageName())))
                    .getText().toString().equals(name)) return n;
        }
    }

    /** Taps the view with that id in the row that shows this name. */
    static void tapIn(Phone phone, String name, String id) {
        View frame = phone.find("main_frame", row(phone, name));
        View target = frame.findViewById(frame.getResources().getIdentifier(id, "id", frame.getContext().getPackageName()));
        // The row's view is matched by identity among all views with that id on the screen, giving
        // the screen-wide index that tap() needs.
        int n = 1;
        while (phone.find(id, n) != target) n++;
        phone.tap(id, n);
    }

    static boolean shown(View frame, String id) {
        View v = frame.findViewById(frame.getResources().getIdentifier(id, "id", frame.getContext().getPackageName()));
        return v != null && v.isShown();
    }

    @Test
    public void discoveryListsTheUnits() throws Exception {
        // Only unit 0 is put in a group, and the list is expected to show that group's name in
        // quotes.
        world.units.get(0).state.put("grp_name", "Upstairs");
        world.units.get(0).state.put("en_grp", "1");
        Phone phone = Phone.openAccepted();
        phone.until(20, () -> phone.screen().contains("Living Room") && phone.screen().contains("Bedroom"));
        assertTrue(phone.screen(), phone.screen().contains("\"Upstairs\""));
        for (AdapterStandIn unit : world.units) {
            for (String r : new String[]{"/aircon/get_sensor_info", "/aircon/get_control_info", "/aircon/get_model_info", "/common/basic_info"}) {
                assertTrue(unit.ip + " " + r + " " + unit.log, logged(unit, r));
            }
        }
        assertTrue(phone.screen(), phone.screen().contains("\"(2)\""));
    }

    @Test
    public void noUnitShowsTheEmptyScreen() throws Exception {
        // The two-unit world from start() is stopped before an empty world is started, so the
        // search finds no unit.
        world.stop();
        world = StandIns.start(0, false, 0);
        Phone phone = Phone.openAccepted();
        phone.until(20, () -> phone.screen().contains("#start_demo"));
        String screen = phone.screen();
        for (String id : new String[]{"#loginButton", "#add_unit", "#troubleshooting", "#units_none_detail_msg"}) {
            assertTrue(screen, screen.contains(id));
        }
    }

    @Test
    public void upkeepSetsTheAdapterClockAndZone() throws Exception {
        // Only unit 0 gets a zone of 0, and only unit 0 is expected to receive set_timezone; the
        // last assertion checks that unit 1 does not.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        AdapterStandIn unit = world.units.get(0);
        unit.state.put("zone", "0");
        Phone phone = Phone.openAccepted();
        phone.until(20, () -> logged(unit, "/common/set_timezone"));
        assertTrue(unit.log.toString(), logged(unit, "/common/get_progsum {fwsize="));
        assertTrue(unit.log.toString(), logged(unit, "/common/get_datetime"));
        assertTrue(unit.log.toString(), logged(unit, "/common/notify_date_time {date="));
        // The zone id of America/New_York in the app's time zone table (its 143rd name).
        assertEquals("143", unit.state.get("zone"));
        assertEquals("1", unit.state.get("dst"));
        assertFalse(logged(world.units.get(1), "/common/set_timezone"));
    }

    @Test
    public void reloadShowsTheNewName() throws Exception {
        Phone phone = Phone.openAccepted();
        // A reload is taken once the search has ended (its progress bar gone).
        phone.until(20, () -> phone.screen().contains("Bedroom") && !phone.screen().contains("#progressBar"));
        world.units.get(1).state.put("name", "Study");
        phone.tap("reload", 1);
        phone.until(20, () -> phone.screen().contains("Study"));
        assertFalse(phone.screen().contains("Bedroom"));
    }

    @Test
    public void lockedUnitIsUnlockedWithItsPin() throws Exception {
        AdapterStandIn unit = world.units.get(1);
        // A lock code on unit 1 alone: its row is expected to show state_right while the Living
        // Room row does not.
        unit.state.put("lpw", "1234");
        Phone phone = Phone.openAccepted();
        phone.until(20, () -> phone.screen().contains("Bedroom") && phone.screen().contains("#state_right"));
        assertTrue(shown(phone.find("main_frame", row(phone, "Bedroom")), "state_right"));
        assertFalse(shown(phone.find("main_frame", row(phone, "Living Room")), "state_right"));

        tapIn(phone, "Bedroom", "main_frame");
        phone.until(20, () -> phone.screen().contains("#editText"));
        // A wrong code first: the incorrect notice must appear while the field stays. The right
        // code then closes the field.
        phone.type("editText", "4321");
        phone.until(20, () -> phone.screen().contains("#incorrect"));
        assertTrue(phone.screen(), phone.screen().contains("#incorrect TextView \"The lock code is incorrect.\""));

        phone.type("editText", "1234");
        phone.until(20, () -> !phone.screen().contains("#editText"));
        // The accepted code reaches the unit as the lpw parameter of get_model_info.
        assertTrue(unit.log.toString(), logged(unit, "/aircon/get_model_info {lpw=1234}"));
        assertFalse(shown(phone.find("main_frame", row(phone, "Bedroom")), "state_right"));
        assertTrue(shown(phone.find("main_frame", row(phone, "Bedroom")), "authorized"));
    }

    /** The list shows power buttons and temperatures only when logged in or in demo mode (the code's choice). */
    static Phone openDemo(StandIns world) throws Exception {
        Phone phone = Phone.openAccepted();
        phone.until(20, () -> phone.screen().contains("Bedroom"));
        // No power button shows before demo mode, which is why both power tests go through
        // openDemo.
        assertFalse(phone.screen().contains("#on "));
        phone.tap("navigationButton", 1);
        phone.tap("startDemo_layout", 1);
        phone.until(20, () -> phone.screen().contains("Bedroom") && phone.screen().contains("#on ") && !phone.screen().contains("#progressBar"));
        phone.waitSeconds(1);
        return phone;
    }

    static boolean poweredOn(Phone phone, String name) {
        // Power is judged by the colour of the room temperature text: it counts as on when that
        // colour equals gray_base_text1_100.
        TextView t = (TextView) phone.find("main_frame", row(phone, name))
                .findViewById(phone.activity.getResources().getIdentifier("htemp", "id", phone.activity.getPackageName()));
        return t.getCurrentTextColor() == phone.activity.getColor(phone.activity.getResources()
                .getIdentifier("gray_base_text1_100", "color", phone.activity.getPackageName()));
    }

    @Test
    public void oneUnitIsTurnedOnAndOffFromTheList() throws Exception {
        Phone phone = openDemo(world);
        AdapterStandIn unit = world.units.get(1);
        // Room temperatures 24 and 23 °C and the set 24 °C, in °F (the us default).
        String screen = phone.screen();
        assertTrue(screen, screen.contains("#htemp TextView \"75\"") && screen.contains("#htemp TextView \"73\"")
                && screen.contains("#stemp TextView \"75\""));
        assertFalse(poweredOn(phone, "Bedroom"));
        tapIn(phone, "Bedroom", "on");
        phone.tap("button1", 1);
        phone.until(20, () -> "1".equals(unit.state.get("pow")));
        // Only the tapped unit is switched; the other stays at pow 0.
        assertEquals("0", world.units.get(0).state.get("pow"));
        // The log size before the reload marks where new lines begin, so only a basic_info sent
        // after this reload satisfies the wait.
        int before = unit.log.size();
        phone.tap("reload", 1);
        phone.until(20, () -> unit.log.subList(before, unit.log.size()).stream().anyMatch(l -> l.startsWith("/common/basic_info")));
        phone.waitSeconds(1);
        phone.until(20, () -> poweredOn(phone, "Bedroom") && !poweredOn(phone, "Living Room"));
        tapIn(phone, "Bedroom", "off");
        phone.tap("button1", 1);
        phone.until(20, () -> "0".equals(unit.state.get("pow")));
        assertFalse(poweredOn(phone, "Bedroom"));
    }

    @Test
    public void allUnitsAreTurnedOnAndOff() throws Exception {
        Phone phone = openDemo(world);
        phone.tap("all_on", 1);
        phone.tap("button1", 1);
        phone.until(20, () -> world.units.stream().allMatch(u -> "1".equals(u.state.get("pow"))));
        phone.until(20, () -> poweredOn(phone, "Bedroom") && poweredOn(phone, "Living Room"));
        phone.tap("all_off", 1);
        phone.tap("button1", 1);
        phone.until(20, () -> world.units.stream().allMatch(u -> "0".equals(u.state.get("pow"))));
        assertFalse(poweredOn(phone, "Bedroom") || poweredOn(phone, "Living Room"));
    }
}
