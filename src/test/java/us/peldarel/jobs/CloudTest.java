package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.CloudStandIn;
import us.peldarel.standin.StandIns;

/** Jobs 24-26 and 31: cloud log-in, units through the cloud, log-out, demo mode. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudTest {
    StandIns world;
    Phone phone;

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
        TermsOfUseTest.newProcess();
        // An account "user1" with the first unit registered to the cloud under port 30200.
        CloudStandIn.Account a = new CloudStandIn.Account("password1");
        world.units.get(0).state.put("port", "30200");
        a.ports.add("30200");
        world.cloud.accounts.put("user1", a);
    }

    @After
    public void stop() {
        if (app.remote.dispatch.AppSession.client != null) {
            app.remote.dispatch.AppSession.client.stopPolling();
            app.remote.dispatch.AppSession.client.cancelSession();
        }
        world.stop();
    }

    void home() throws Exception {
        phone = Phone.open();
        phone.waitSeconds(2);
        phone.tap("accept", 1);
        phone.waitSeconds(5);
    }

    void menu(String item) throws Exception {
        phone.tap("navigationButton", 1);
        phone.waitSeconds(0.5);
        phone.tap(item, 1);
        phone.waitSeconds(1);
    }

    void logIn(String id, String password, String... checks) throws Exception {
        menu("logIn_layout");
        phone.type("loginId", id);
        phone.type("password", password);
        for (String c : checks) phone.tap(c, 1);
        phone.tap("loginButton", 1);
    }

    /** Runs the app until the condition holds (at most 15 s). */
    void until(BooleanSupplier ok) throws Exception {
        for (int i = 0; i < 60 && !ok.getAsBoolean(); i++) phone.waitSeconds(0.25);
        assertTrue(phone.screen(), ok.getAsBoolean());
    }

    boolean shows(String text) {
        return phone.screen().contains(text);
    }

    @Test
    public void logInShowsTheIdAndLogsInAgainAtTheNextStart() throws Exception {
        home();
        logIn("user1", "password1", "checkBox_autoLogin");
        until(() -> shows("#outdoor"));
        phone.tap("navigationButton", 1);
        String s = phone.screen();
        assertTrue(s, s.contains("Logged in as user1") && s.contains("Operating out of home"));
        for (String item : new String[]{"consumption_layout", "scheduleTimer_layout", "power_saving_layout", "holiday_layout"}) {
            assertTrue(item, s.contains("#" + item));
        }
        // The saved ID is kept encrypted with the keystore key.
        String saved = phone.activity.getSharedPreferences("wwapp", 0).getString("key_id_history_00_encrypted", "");
        assertFalse(saved, saved.isEmpty() || saved.contains("user1"));

        // Next start with auto log-in and no units at home: logged in again with the saved ID.
        world.discovery.stop();
        int logins = world.cloud.log.size();
        phone = TermsOfUseTest.restart(phone);
        until(() -> shows("#outdoor"));
        assertTrue(world.cloud.log.subList(logins, world.cloud.log.size()).toString(), world.cloud.log.subList(logins, world.cloud.log.size()).toString().contains("username=user1"));
    }
}
