/*
 * Drives the app's cloud account features against a world whose cloud holds one account, user1,
 * with the first unit registered under a port. Each test opens the home unit list with home(),
 * reaches drawer items with menu() and logIn(), and checks both the screen and the requests the
 * cloud records in its log. Checks on that log often take a sub-list from a remembered size, so
 * only the requests made after a given step count.
 */
package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.CloudStandIn;
import us.peldarel.standin.StandIns;

/** Jobs 24-26 and 31: cloud log-in, units through the cloud, log-out, demo mode. */
public class CloudTest extends JobTest {
    /**
     * Replaced by restart() in the first test, so the later steps always act on the app that is
     * currently running.
     */
    Phone phone;

    @Before
    public void start() throws Exception {
        // Built fresh for each test; JobTest's teardown stops it.
        world = StandIns.start(2, false, 0);
        // A static left over from an earlier test in the same JVM is cleared before the app
        // starts.
        app.dialog.ProgressDialogHolder.instance = null;
        // An account "user1" with the first unit registered to the cloud under port 30200.
        CloudStandIn.Account a = new CloudStandIn.Account("password1");
        world.units.get(0).state.put("port", "30200");
        a.ports.add("30200");
        world.cloud.accounts.put("user1", a);
    }

    void home() throws Exception {
        phone = Phone.open();
        phone.waitSeconds(2);
        phone.tap("accept", 1);
        // The home list loaded (a log-in resets the units it is loading).
        phone.loaded(25, "Bedroom", "Living Room");
    }

    void menu(String item) throws Exception {
        phone.tap("navigationButton", 1);
        phone.waitSeconds(0.5);
        phone.tap(item, 1);
        phone.waitSeconds(1);
    }

    /**
     * Each extra id in checks is tapped before the log-in button, for example checkBox_autoLogin
     * to keep the ID for the next start.
     */
    void logIn(String id, String password, String... checks) throws Exception {
        menu("logIn_layout");
        phone.type("loginId", id);
        phone.type("password", password);
        for (String c : checks) phone.tap(c, 1);
        phone.tap("loginButton", 1);
    }

    /**
     * A plain substring check of the screen dump. Callers write ids as #id and exact labels in
     * quotes so that partial matches do not count.
     */
    boolean shows(String text) {
        return phone.screen().contains(text);
    }

    @Test
    public void logInShowsTheIdAndLogsInAgainAtTheNextStart() throws Exception {
        home();
        logIn("user1", "password1", "checkBox_autoLogin");
        phone.shows("#outdoor", 15);
        phone.tap("navigationButton", 1);
        String s = phone.screen();
        assertTrue(s, s.contains("Logged in as user1") && s.contains("Operating out of home"));
        for (String item : new String[]{"consumption_layout", "scheduleTimer_layout", "power_saving_layout", "holiday_layout"}) {
            assertTrue(item, s.contains("#" + item));
        }
        // The saved ID is kept encrypted with the keystore key.
        String saved = phone.activity.getSharedPreferences("wwapp", 0).getString("key_id_history_00_encrypted", "");
        // Fails if nothing was saved or if the ID is stored as readable text.
        assertFalse(saved, saved.isEmpty() || saved.contains("user1"));

        // Next start with auto log-in and no units at home: logged in again with the saved ID.
        world.discovery.stop();
        // The log size before the restart, so the check below reads only the requests the new
        // start made.
        int logins = world.cloud.log.size();
        phone = phone.restart();
        phone.shows("#outdoor", 30);
        assertTrue(world.cloud.log.subList(logins, world.cloud.log.size()).toString(), world.cloud.log.subList(logins, world.cloud.log.size()).toString().contains("username=user1"));
    }

    boolean loginEnabled() {
        // The button's enabled state shows whether the typed ID and password are long enough.
        return phone.find("loginButton", 1).isEnabled();
    }

    @Test
    public void shortEntriesAreRefusedAndAWrongPasswordShowsTheError() throws Exception {
        home();
        menu("logIn_layout");
        // A three-character ID keeps the button disabled even with a valid password.
        phone.type("loginId", "use");
        phone.type("password", "password1");
        assertFalse(loginEnabled());
        phone.type("loginId", "user1");
        // Seven characters of password are still too few; the nine-character password2 enables the
        // button even though it is wrong.
        phone.type("password", "passwor");
        assertFalse(loginEnabled());
        phone.type("password", "password2");
        assertTrue(loginEnabled());
        phone.tap("loginButton", 1);
        phone.shows("Log-in failed", 15);
        // button1 closes the error dialog, after which the log-in form must still be shown.
        phone.tap("button1", 1);
        assertTrue(phone.screen(), shows("#loginButton") && !shows("#outdoor"));
    }

    @Test
    public void anExpiringTokenIsRefreshedBeforeTheUnitRequests() throws Exception {
        // A 30-second token life makes the refresh show up within the 15-second wait below.
        world.cloud.tokenSeconds = 30;
        home();
        logIn("user1", "password1");
        // The short life stays until the refresh (the log shows the log-in before its token is issued).
        phone.until(15, () -> world.cloud.log.toString().contains("/common/token_refresh"));
        // Set back to the normal life so the refreshed token lasts as usual.
        world.cloud.tokenSeconds = CloudStandIn.TOKEN_SECONDS;
        phone.shows("#outdoor", 15);
    }

    @Test
    public void aRefusedRefreshIsNotAskedForAgainAndAgain() throws Exception {
        world.cloud.tokenSeconds = 30;
        home();
        logIn("user1", "password1");
        phone.until(15, () -> world.cloud.log.toString().contains("/common/token_refresh"));
        // Every refresh from now on is refused: the server knows no refresh token.
        world.cloud.refreshTokens.clear();
        phone.waitSeconds(5);
        // Refreshes are counted over two 5-second windows. At most three in the second window
        // means the app stops retrying instead of looping; for example, counts of 4 then 6 give
        // more = 2.
        long refreshes = world.cloud.log.stream().filter(l -> l.contains("/common/token_refresh")).count();
        phone.waitSeconds(5);
        long more = world.cloud.log.stream().filter(l -> l.contains("/common/token_refresh")).count() - refreshes;
        assertTrue(more + " refreshes in 5 s", more <= 3);
    }

    @Test
    public void cloudUnitsAreSwitchedThroughTheCloud() throws Exception {
        home();
        logIn("user1", "password1");
        phone.loaded(15, "#outdoor");
        // (1) is the size of the cloud list: only the first unit has the account's port.
        assertTrue(phone.screen(), shows("\"(1)\"") && shows("Living Room"));
        phone.tap("on", 1);
        // button1 confirms the switch; the unit's pow then becomes 1, and 0 after the off switch.
        phone.tap("button1", 1);
        phone.until(15, () -> "1".equals(world.units.get(0).state.get("pow")));
        phone.tap("off", 1);
        phone.tap("button1", 1);
        phone.until(15, () -> "0".equals(world.units.get(0).state.get("pow")));
        // The (?s) flag lets . span line breaks; the regex requires a set_control_info entry whose
        // braces carry port=30200, showing the request went through the cloud.
        assertTrue(world.cloud.log.toString(), world.cloud.log.toString().matches("(?s).*set_control_info \\{[^}]*port=30200.*"));
    }

    @Test
    public void logOutAsksRevokesAndShowsTheHomeUnits() throws Exception {
        home();
        logIn("user1", "password1");
        phone.shows("#outdoor", 15);
        menu("logIn_layout");
        // While logged in, the same drawer item asks to log out instead of showing the form.
        assertTrue(phone.screen(), shows("Log out?"));
        phone.tap("button1", 1);
        phone.until(15, () -> world.cloud.log.toString().contains("/common/revoke"));
        phone.until(15, () -> shows("Bedroom") && !shows("#outdoor"));
        phone.tap("navigationButton", 1);
        // consumption_layout is among the drawer items only while logged in, so its absence shows
        // the home state.
        assertTrue(phone.screen(), shows("Operating at home") && shows("\"Log in\"") && !shows("#consumption_layout"));
    }

    @Test
    public void demoShowsItsUnitsAndFeaturesAndExits() throws Exception {
        home();
        menu("startDemo_layout");
        phone.until(15, () -> shows("\"(2)\"") && shows("#outdoor"));
        // The demo begins with a log-in as DEMO, the first request in the cloud log.
        assertTrue(world.cloud.log.get(0), world.cloud.log.get(0).contains("username=DEMO"));
        StringBuilder titles = new StringBuilder();
        for (String item : new String[]{"consumption_layout", "scheduleTimer_layout", "power_saving_layout", "holiday_layout"}) {
            menu(item);
            titles.append(((android.widget.TextView) phone.find("action_bar_title", 1)).getText()).append('|');
        }
        // Each title ends with |, so the joined string also checks the order of the four pages.
        assertEquals("Energy consumption|Schedule timer|Power saving|Holiday|", titles.toString());
        phone.tap("navigationButton", 1);
        assertTrue(phone.screen(), shows("Demo mode") && shows("Exit demo"));
        phone.tap("startDemo_layout", 1);
        // Tapping startDemo_layout again, now labelled Exit demo, revokes the demo session.
        phone.until(15, () -> world.cloud.log.toString().contains("/common/revoke") && !shows("Exit Demo Mode"));
        phone.until(15, () -> shows("\"Units\"") && shows("Bedroom") && !shows("#outdoor"));
        phone.tap("navigationButton", 1);
        assertTrue(phone.screen(), shows("Start demo") && shows("Operating at home"));
    }
}
