/*
 * Covers firmware update and new-adapter setup against simulated units. units() starts the units
 * with the chosen firmware versions, and when ap is set the last one runs in AP mode. openList()
 * starts a fresh app process. step() checks each wizard screen's progress value and animation
 * before tapping on. Each test follows the screens in the order the wizard requires and checks
 * what the unit logged or stored at the end.
 */
package us.peldarel.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.AdapterStandIn;
import us.peldarel.standin.StandIns;

/** Jobs 22 (firmware update) and 23 (set up a new adapter), against the adapter stand-in. */
public class SetupTest extends JobTest {
    /**
     * Replaced by each openList call, so every test drives its own app process.
     */
    Phone phone;

    /** Starts units (the last in AP mode when ap) with the given firmware versions. */
    void units(boolean ap, String... vers) throws Exception {
        world = StandIns.start(vers.length, ap, 0);
        // Unit i gets vers[i]; the test names show the list order differs from this start order,
        // with units.get(1) being Bedroom.
        for (int i = 0; i < vers.length; i++) world.units.get(i).state.put("ver", vers[i]);
    }

    /** Starts the app anew, accepts the terms and waits for the list. */
    void openList() throws Exception {
        // A new process clears app state kept in static fields, so earlier tests don't affect this
        // one.
        Phone.newProcess();
        phone = Phone.openAccepted();
        phone.loaded(30, "#main_frame");
    }

    /** The step's progress and its animation are shown; then taps the button. */
    void step(int progress, String button) {
        assertEquals(progress, ((ProgressBar) phone.find("progressbar_horizontal", 1)).getProgress());
        // A null drawable would mean the step's animation did not load.
        assertNotNull(((ImageView) phone.find("gif_image", 1)).getDrawable());
        phone.tap(button, 1);
    }

    static byte[] bundled(String path) throws Exception {
        try (InputStream in = SetupTest.class.getClassLoader().getResourceAsStream(path)) {
            // The firmware file is read from the classpath first, and if it's not there, from
            // src/main/assets relative to the working directory.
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
        phone.shows("#state_right", 5);
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences; exactly one unit must show the update marker.
        assertEquals(phone.screen(), 1, phone.screen().split("#state_right", -1).length - 1);
        phone.tap("main_frame", 1);
        phone.shows("Ver.2.8.0", 3);
        assertTrue(phone.screen(), phone.screen().contains("Ver.2.9.0"));
        phone.tap("start_update", 1);
        phone.shows("#succeed_explatation", 30);
        assertTrue(unit.log.toString(), unit.log.toString().contains("/dkac/system/fwupdate (multipart"));
        // The bytes the unit received must equal the bundled 2_9_0 image exactly, after which the
        // unit reports that version.
        assertArrayEquals(bundled("STMicroWireless/2_9_0/dkacstm-wlan.bin"), unit.firmware);
        assertEquals("2_9_0", unit.state.get("ver"));
        // The OK button is tapped only after the app has finished searching again for the rebooted
        // unit.
        phone.until(20, Phone::searchEnded);
        phone.tap("button_ok", 1);
        phone.shows("Bedroom", 10);
        phone.until(20, () -> !phone.screen().contains("#state_right"));
    }

    /** Job 22, error path: the upload fails (the adapter is gone), the error dialog shows and OK goes back to the list. */
    @Test
    public void failedUploadShowsTheErrorDialog() throws Exception {
        units(false, "2_8_0");
        openList();
        phone.tap("main_frame", 1);
        phone.shows("#start_update", 3);
        // Stopping the only unit after the update screen opens makes the upload fail.
        world.units.get(0).stop();
        phone.tap("start_update", 1);
        phone.shows("The firmware update failed.", 30);
        phone.tap("button1", 1);
        phone.waitSeconds(1);
        assertTrue(phone.screen(), phone.screen().contains("#scrollView"));
    }

    /** "Set up unit" from the drawer: the first screens with their animations, the adapter's LED answered by "lit"/"WPS". */
    void setUp(String wps) {
        phone.tap("navigationButton", 1);
        phone.tap("setUp_unit_layout", 1);
        // Progress values 1, 2, 3, 4 and 7 follow the wizard's order; the third screen's button
        // picks the WPS or AP path.
        step(1, "button_continue_su01");
        step(2, "button_lit");
        step(3, wps);
        step(4, "button_lit");
        step(7, "button_continue");
    }

    /**
     * Job 23: the WPS path's screens in order, ending on the list; then the AP path: discovery finds the
     * unit in AP mode and (firmware current) SetupStateHandler opens its Wi-Fi settings; the network and
     * key chosen are sent to the unit, which reboots into run mode, and the app's search ends on the list.
     */
    @Test
    public void setUpWalksTheWpsAndApScreens() throws Exception {
        units(true, "2_9_0");
        openList();
        setUp("button_yes");
        // The WPS path skips to progress 10 and ends with the connected message.
        step(10, "button_lit");
        assertTrue(phone.screen(), phone.screen().contains("The adapter is connected to the network."));
        phone.until(20, Phone::searchEnded);
        phone.tap("button1", 1);
        phone.shows("#main_frame", 10);
        setUp("button_no");
        phone.until(20, Phone::searchEnded);
        step(8, "button_continue");
        phone.shows("HomeNetwork", 15);
        AdapterStandIn unit = world.units.get(0);
        // The next assertion shows that this tap chose the "HomeNetwork-5G" entry.
        phone.tap("ssid_name", 2);
        phone.type("ssid_pw", "newpass23");
        phone.tap("save", 1);
        phone.until(3, () -> unit.log.toString().contains("/common/reboot"));
        // Checks that the network, key and run mode reached the unit together, once its reboot has
        // been logged.
        assertEquals("HomeNetwork-5G newpass23 run", unit.state.get("ssid") + " " + unit.state.get("key") + " " + unit.state.get("adp_mode"));
        phone.until(20, Phone::searchEnded);
        step(10, "lit");
        // Moves the main looper forward 20 seconds so the app's delayed work runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        phone.shows("Living Room", 25);
    }

    /** Job 23 with job 22: an AP-mode unit with older firmware is asked its checksum and opens the update screen. */
    @Test
    public void apUnitWithOlderFirmwareGoesToTheUpdate() throws Exception {
        units(true, "2_8_0");
        openList();
        AdapterStandIn unit = world.units.get(0);
        setUp("button_no");
        phone.until(20, Phone::searchEnded);
        // Cleared after the search so the checksum request seen below can only come from the
        // continue step.
        unit.log.clear();
        step(8, "button_continue");
        phone.shows("#start_update", 10);
        assertTrue(phone.screen(), phone.screen().contains("Ver.2.8.0") && phone.screen().contains("Ver.2.9.0"));
        assertTrue(unit.log.toString(), unit.log.toString().contains("/common/get_progsum"));
    }

    /**
     * Job 23 with job 15: a secure AP-mode unit that doesn't know this phone opens the registering screen; the
     * key registers the phone and the wizard goes on to the Wi-Fi settings (firmware newer than the bundled one).
     */
    @Test
    public void apUnitNotKnowingThePhoneRegistersIt() throws Exception {
        units(true, "2_10_0");
        AdapterStandIn unit = world.units.get(0);
        // Secure mode with no terminals makes the wizard stop at registration before the Wi-Fi
        // settings.
        unit.state.put("en_secure", "1");
        openList();
        setUp("button_no");
        phone.until(20, Phone::searchEnded);
        step(8, "button_continue");
        phone.shows("#authentication_password", 10);
        phone.type("authentication_password", unit.state.get("terminal_key"));
        phone.tap("save", 1);
        phone.shows("Wi-Fi connections", 10);
        // The correct key registers exactly one terminal, and then the network list appears.
        assertEquals(1, unit.terminals.size());
        phone.shows("HomeNetwork", 5);
    }
}
