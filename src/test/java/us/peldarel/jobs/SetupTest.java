package us.peldarel.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.SocketException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.remote.dispatch.AppSession;
import us.peldarel.launcher.Phone;
import us.peldarel.standin.AdapterStandIn;
import us.peldarel.standin.StandIns;

/** Jobs 22 (firmware update) and 23 (set up a new adapter), against the adapter stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupTest {
    StandIns world;
    Phone phone;

    /** Ends this app's searches (they hold the app's fixed UDP port) and the stand-ins. */
    @After
    public void stop() throws Exception {
        if (AppSession.client != null) {
            AppSession.client.stopPolling();
            AppSession.client.cancelSession();
        }
        if (world != null) world.stop();
    }

    /** Starts units (the last in AP mode when ap) with the given firmware versions. */
    void units(boolean ap, String... vers) throws Exception {
        world = StandIns.start(vers.length, ap, 0);
        for (int i = 0; i < vers.length; i++) world.units.get(i).state.put("ver", vers[i]);
    }

    /**
     * Waits until the app's last UDP search (up to three rounds of about 5 s) has let go of its
     * fixed port: a search started while another holds it fails at once and the list comes up empty.
     */
    void searchDone() throws Exception {
        for (int i = 0; i < 80; i++) {
            try (DatagramSocket free = new DatagramSocket(30000)) {
                return;
            } catch (SocketException e) {
                if (phone == null) Thread.sleep(250); else phone.waitSeconds(0.25);
            }
        }
    }

    /** Starts the app anew, accepts the terms and waits for the list. */
    void openList() throws Exception {
        searchDone();
        TermsOfUseTest.newProcess();
        phone = Phone.open();
        phone.waitSeconds(1);
        if (phone.screen().contains("#accept")) phone.tap("accept", 1);
        waitFor("#main_frame", 12);
    }

    void waitFor(String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4 && !phone.screen().contains(text); i++) phone.waitSeconds(0.25);
        assertTrue(text + " not shown:\n" + phone.screen(), phone.screen().contains(text));
    }

    /** The step's progress and its animation are shown; then taps the button. */
    void step(int progress, String button) {
        assertEquals(progress, ((ProgressBar) phone.find("progressbar_horizontal", 1)).getProgress());
        assertNotNull(((ImageView) phone.find("gif_image", 1)).getDrawable());
        phone.tap(button, 1);
    }

    static byte[] bundled(String path) throws Exception {
        try (InputStream in = SetupTest.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) return in.readAllBytes();
        }
        return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets", path));
    }

    /** Job 22: only the older unit (Bedroom, listed first) shows the update state; 2_10_0 is newer than 2_9_0. */
    @Test
    public void olderFirmwareIsUpdatedFromTheList() throws Exception {
        units(false, "2_10_0", "2_8_0");
        openList();
        AdapterStandIn unit = world.units.get(1);
        waitFor("#state_right", 5);
        assertEquals(phone.screen(), 1, phone.screen().split("#state_right", -1).length - 1);
        phone.tap("main_frame", 1);
        waitFor("Ver.2.8.0", 3);
        assertTrue(phone.screen(), phone.screen().contains("Ver.2.9.0"));
        phone.tap("start_update", 1);
        waitFor("#succeed_explatation", 30);
        assertTrue(unit.log.toString(), unit.log.toString().contains("/dkac/system/fwupdate (multipart"));
        assertArrayEquals(bundled("STMicroWireless/2_9_0/dkacstm-wlan.bin"), unit.firmware);
        assertEquals("2_9_0", unit.state.get("ver"));
        searchDone();
        phone.tap("button_ok", 1);
        waitFor("Bedroom", 10);
        for (int i = 0; i < 40 && phone.screen().contains("#state_right"); i++) phone.waitSeconds(0.5);
        assertFalse(phone.screen(), phone.screen().contains("#state_right"));
    }

    /** Job 22, error path: the upload fails (the adapter is gone), the error dialog shows and OK goes back to the list. */
    @Test
    public void failedUploadShowsTheErrorDialog() throws Exception {
        units(false, "2_8_0");
        openList();
        phone.tap("main_frame", 1);
        waitFor("#start_update", 3);
        world.units.get(0).stop();
        phone.tap("start_update", 1);
        waitFor("The firmware update failed.", 30);
        phone.tap("button1", 1);
        phone.waitSeconds(1);
        assertTrue(phone.screen(), phone.screen().contains("#scrollView"));
    }

    /**
     * Job 23: the WPS path's screens in order with their animations, ending on the list; then the AP
     * path, whose discovery finds the unit in AP mode and (firmware current) goes on to its Wi-Fi settings.
     */
    @Test
    public void setUpWalksTheWpsAndApScreens() throws Exception {
        units(true, "2_9_0");
        openList();
        // WPS path
        phone.tap("navigationButton", 1);
        phone.tap("setUp_unit_layout", 1);
        phone.waitSeconds(0.5);
        step(1, "button_continue_su01");
        step(2, "button_lit");
        step(3, "button_yes");
        step(4, "button_lit");
        step(7, "button_continue");
        step(10, "button_lit");
        assertTrue(phone.screen(), phone.screen().contains("The adapter is connected to the network."));
        searchDone();
        phone.tap("button1", 1);
        waitFor("#main_frame", 10);
        // AP path
        phone.tap("navigationButton", 1);
        phone.tap("setUp_unit_layout", 1);
        phone.waitSeconds(0.5);
        step(1, "button_continue_su01");
        step(2, "button_lit");
        step(3, "button_no");
        step(4, "button_lit");
        step(7, "button_continue");
        searchDone();
        step(8, "button_continue");
        waitFor("HomeNetwork", 15);
    }
}
