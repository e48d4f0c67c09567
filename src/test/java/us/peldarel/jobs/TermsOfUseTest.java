package us.peldarel.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.remote.dispatch.AppSession;
import us.peldarel.launcher.Phone;
import us.peldarel.remoapp.MainActivity;
import us.peldarel.standin.StandIns;

/** Job 1: the terms of use on a first start, accepted once. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TermsOfUseTest {
    StandIns world;

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
        newProcess();
    }

    /** A new app process: the session the activity keeps in static fields is made again from the saved settings. */
    static void newProcess() {
        MainActivity.appState = null;
        AppSession.instance = null;
    }

    /** The user leaves the app (it saves its settings on pause), the process ends, and the app is started again. */
    static Phone restart(Phone phone) throws Exception {
        new Instrumentation().callActivityOnPause(phone.activity);
        if (phone.activity.getWindow().getDecorView().isAttachedToWindow()) {
            phone.activity.getWindowManager().removeViewImmediate(phone.activity.getWindow().getDecorView());
        }
        newProcess();
        return Phone.open();
    }

    @After
    public void stop() {
        world.stop();
    }

    @Test
    public void acceptShowsTheUnitsAndIsRemembered() throws Exception {
        Phone phone = Phone.open();
        phone.waitSeconds(2);
        assertNotNull(phone.find("accept", 1));
        phone.tap("accept", 1);
        phone.waitSeconds(8);
        String screen = phone.screen();
        assertFalse(screen, screen.contains("#accept"));
        assertTrue(screen, screen.contains("Bedroom"));

        Phone again = restart(phone);
        again.waitSeconds(1);
        assertFalse(again.screen().contains("#termsWeb"));
    }

    @Test
    public void cancelShowsItsNoticeAndKeepsTheTerms() throws Exception {
        Phone phone = Phone.open();
        phone.waitSeconds(1);
        phone.tap("cancel", 1);
        assertTrue(phone.screen(), phone.screen().contains("You must accept the terms of use"));
        phone.tap("button1", 1);
        assertNotNull(phone.find("accept", 1));

        Phone again = restart(phone);
        assertNotNull(again.find("accept", 1));
    }
}
