/*
 * Drives the app's out-of-home, registration and authority screens against simulated units and a
 * simulated cloud, then checks the calls each side logged and the state it kept. Each test starts
 * two units in the @Before method, opens the app through openList or openSettings, and drives taps
 * and typing through the shared phone field. The unit's log and the cloud's log are cleared just
 * before the step under test, so paths() can compare exact call sequences. Some tests seed unit or
 * cloud state directly before the app opens, so the screens start from a known setup.
 */
package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.AdapterStandIn;
import us.peldarel.standin.StandIns;

/** Jobs 13-16: out-of-home on/off and its password, register this phone, release authority. */
public class OutOfHomeTest extends JobTest {
    /**
     * Set by openList (also called from openSettings) and used by every later tap;
     * releasingOthersThenThisPhone opens it itself because it must read the app's uuid before the
     * terms are accepted.
     */
    Phone phone;

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
    }

    /** Accepts the terms, opens the first unit and its settings page; the unit shown there. */
    AdapterStandIn openSettings() throws Exception {
        openList();
        phone.tap("main_frame", 1);
        phone.shows("#setting", 12);
        phone.tap("setting", 1);
        phone.shows("#ipAddress", 12);
        // Takes the address before the first colon in the ipAddress text of the screen dump. If
        // the pattern doesn't match, replaceAll returns the whole dump, no unit matches it, and
        // the AssertionError below carries that dump.
        String ip = phone.screen().replaceAll("(?s).*#ipAddress TextView \"([0-9.]+):.*", "$1");
        // Identifies which of the two units the settings page belongs to by its address rather
        // than by list position.
        for (AdapterStandIn u : world.units) if (u.ip.equals(ip)) return u;
        throw new AssertionError(phone.screen());
    }

    /** Starts the app, accepts the terms and waits for the two units. */
    void openList() throws Exception {
        phone = Phone.open();
        phone.shows("#accept", 12);
        phone.tap("accept", 1);
        // Waits until the list shows "Living Room"; callers tap "main_frame" index 1 only after
        // this, so the list must be loaded first.
        phone.loaded(30, "Living Room");
    }

    /** A cloud log-in as any client makes it; the HTTP status. */
    int login(String id, String password) throws Exception {
        // Calls the cloud's log-in endpoint directly, outside the app, so a password change can be
        // checked from the server side.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + world.cloud.hostPort() + "/common/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Values go into the form body exactly as given, without URL-encoding; the ids and
        // passwords used here are plain letters and digits.
        c.getOutputStream().write(("grant_type=password&username=" + id + "&password=" + password).getBytes());
        return c.getResponseCode();
    }

    String paths(List<String> log) {
        StringBuilder b = new StringBuilder();
        // Reduces each log line to the word after "/common/" and drops an optional GET or POST
        // prefix; for example "POST /common/set_account?x=1" becomes "set_account". Lines that
        // don't match are kept whole. Each entry is followed by a space, which is why the expected
        // strings end in one.
        for (String l : log) b.append(l.replaceAll("^(GET |POST )?/common/(\\w+).*", "$2")).append(' ');
        return b.toString();
    }

    @Test
    public void outOfHomeOnListsTheUnitAndOffErasesIt() throws Exception {
        AdapterStandIn unit = openSettings();
        phone.tap("out_of_home_layout", 1);
        phone.waitSeconds(1);
        phone.tap("out_of_home_switch", 1);
        phone.waitSeconds(1);
        // "abc" and then "DEMO1" are each followed by a save that leaves the typed text on screen,
        // meaning the screen did not move on; the third value is accepted and, as the assertions
        // below show, becomes the account id.
        phone.type("out_of_home_password", "abc");
        phone.tap("save", 1);
        assertTrue(phone.screen().contains("\"abc\""));
        phone.type("out_of_home_password", "DEMO1");
        phone.tap("save", 1);
        assertTrue(phone.screen().contains("\"DEMO1\""));
        phone.type("out_of_home_password", "user1");
        phone.tap("save", 1);
        phone.type("out_of_home_password", "Secret12");
        phone.type("out_of_home_confirmation_password", "Secret12");
        // Clearing both logs just before the final save makes the sequences asserted below contain
        // only the calls this save caused.
        unit.log.clear();
        world.cloud.log.clear();
        phone.tap("save", 1);
        // basic_info is the last call of the sequence, so waiting for it means the unit has
        // received every change before its log is compared.
        phone.until(12, () -> paths(unit.log).endsWith("basic_info "));
        assertEquals("get_remote_method set_account set_remote_method basic_info ", paths(unit.log));
        assertEquals("create_onetime_key_ex add_account_pp port_assign ", paths(world.cloud.log));
        assertEquals("polling", unit.state.get("method"));
        assertEquals("user1", unit.state.get("id"));
        String port = unit.state.get("port");
        // The port the unit was given must be registered under the account on the cloud; the
        // switch-off step later checks that it was removed.
        assertTrue(world.cloud.accounts.get("user1").ports.contains(port));
        phone.shows("\"user1\"", 5);

        unit.log.clear();
        world.cloud.log.clear();
        phone.tap("out_of_home_switch", 1);
        phone.until(12, () -> paths(unit.log).endsWith("basic_info "));
        assertEquals("get_remote_method set_remote_method basic_info ", paths(unit.log));
        // Switching off makes the cloud erase the device, which removes the port from the
        // account's list, as the assertion below checks.
        assertEquals("get_spw erase_device ", paths(world.cloud.log));
        assertEquals("home only", unit.state.get("method"));
        assertFalse(world.cloud.accounts.get("user1").ports.contains(port));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNot() throws Exception {
        AdapterStandIn unit = world.units.get(1);
        // Registers user1 on the cloud the way the app would: a one-time key, then an account with
        // that key, then a port. Each handle reply is cut by a fixed number of leading characters
        // to keep just the returned value.
        String key = world.cloud.handle("/common/create_onetime_key_ex", java.util.Map.of("id", "user1"), null, null).substring(11);
        String apw = world.cloud.handle("/common/add_account_pp", java.util.Map.of("id", "user1", "spw", "Secret12", "temp_key", key), null, null).substring(11);
        String port = world.cloud.handle("/common/port_assign", java.util.Map.of("id", "user1", "spw", "Secret12"), null, null).substring(12);
        // Gives the second unit the same id, password and port, so the app opens with out-of-home
        // already on and the change-password control available.
        unit.state.putAll(java.util.Map.of("method", "polling", "id", "user1", "pw", apw, "port", port));
        openSettings();
        phone.tap("out_of_home_layout", 1);
        phone.waitSeconds(1);
        phone.tap("change_pw", 1);
        phone.waitSeconds(1);
        phone.type("out_of_home_old_password", "Secret12");
        phone.type("out_of_home_new_password", "Better34");
        phone.type("out_of_home_confirmation_password", "Better34");
        phone.tap("save", 1);
        // Waits for the change to reach the cloud before the two log-ins below check that the new
        // password works and the old one is rejected.
        phone.waitSeconds(3);
        assertEquals(200, login("user1", "Better34"));
        assertEquals(400, login("user1", "Secret12"));
    }

    @Test
    public void registeringThisPhoneAuthenticatesTheUnit() throws Exception {
        AdapterStandIn unit = world.units.get(1);
        // en_secure=1 makes the unit require a registered phone; the list then shows state_right
        // for it, and tapping it opens the registration screen.
        unit.state.put("en_secure", "1");
        openList();
        phone.shows("#state_right", 12);
        phone.tap("main_frame", 1);
        phone.waitSeconds(1);
        // A wrong key must leave the unit's terminal set empty; only terminal_key, read back from
        // the unit state, registers the phone.
        phone.type("authentication_password", "0123456");
        phone.tap("save", 1);
        phone.waitSeconds(1);
        assertEquals(0, unit.terminals.size());
        phone.type("authentication_password", unit.state.get("terminal_key"));
        phone.tap("save", 1);
        phone.shows("Bedroom", 12);
        // The marker disappearing shows the list now treats the unit as knowing this phone.
        phone.until(12, () -> !phone.screen().contains("#state_right"));
        assertEquals(1, unit.terminals.size());
    }

    @Test
    public void releasingOthersThenThisPhone() throws Exception {
        AdapterStandIn unit = world.units.get(1);
        unit.state.put("en_secure", "1");
        phone = Phone.open();
        // The app's uuid without dashes is the id the unit stores for this phone; it is added
        // before the list loads so the unit already knows the phone.
        String me = us.peldarel.remoapp.MainActivity.appState.uuid.replace("-", "");
        unit.terminals.add(me);
        unit.terminals.add("otherphone");
        phone.shows("#accept", 12);
        phone.tap("accept", 1);
        phone.loaded(30, "Living Room");
        phone.tap("main_frame", 1);
        phone.shows("#setting", 12);
        phone.tap("setting", 1);
        phone.shows("#authority_layout", 12);
        phone.tap("authority_layout", 1);
        phone.tap("release_others", 1);
        // button1 confirms the dialog; afterwards only this phone's id may remain.
        phone.tap("button1", 1);
        phone.shows("#authority_layout", 12);
        assertEquals(java.util.Set.of(me), unit.terminals);
        phone.tap("authority_layout", 1);
        phone.tap("release_oneself", 1);
        phone.tap("button1", 1);
        // Releasing this phone's own authority sends the app back to the list and leaves the unit
        // with no terminals.
        phone.shows("Living Room", 12);
        assertTrue(unit.terminals.isEmpty());
    }
}
