/*
 * Runs the consumption, power saving and holiday drawer pages in a demo session, checking what
 * reaches each unit's state, what the pages show and the error dialogs when a unit refuses
 * requests. All tests share one static world started once per class. reset() restores the units'
 * keys, the demo account's ports and the answer delays before each test, and open() reuses a demo
 * session left running by an earlier test. graphShows() forces draws of the graph view because its
 * total is written while drawing.
 */
package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import app.dialog.ErrorDialogManager;
import us.peldarel.comfortcontrols.R;
import us.peldarel.launcher.Phone;
import us.peldarel.remoapp.MainActivity;
import us.peldarel.standin.StandIns;

/** Jobs 28-30 in a demo session: consumption graphs, power saving (demand), holiday mode. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeaturesTest {
    // One world for the three jobs: the app keeps its session in statics across tests, and a demo
    // start after an earlier world's demo failed when each test had its own cloud stand-in.
    static StandIns world;
    Phone phone;
    /**
     * living is the first unit's state map and bedroom the second's, set again by reset().
     */
    Map<String, String> living, bedroom;

    @BeforeClass
    public static void startWorld() throws Exception {
        world = StandIns.start(2, false, 0);
    }

    @AfterClass
    public static void stopWorld() {
        // No per-test teardown stops this world, so it is stopped once after the last test.
        world.stop();
    }

    @Before
    public void reset() {
        living = world.units.get(0).state;
        bedroom = world.units.get(1).state;
        for (Map<String, String> s : new Map[]{living, bedroom}) {
            // Adapters that report power use and demand control (cpv 3, minor not 00).
            s.put("cpv", "3"); s.put("cpv_minor", "10");
            // An empty lpw lets a unit accept requests; tests set it to a value to make the unit
            // refuse them.
            s.put("lpw", ""); s.put("en_hol", "0"); s.put("en_demand", "0"); s.put("demand_mode", "0"); s.put("max_pow", "100");
        }
        // Re-added each time because the consumption test removes the first unit's port from the
        // DEMO account.
        for (int i = 0; i < 2; i++) world.cloud.accounts.get("DEMO").ports.add(world.units.get(i).demoPort);
        // Undoes the 300 ms delay that the consumption test sets.
        for (int i = 0; i < 2; i++) world.units.get(i).answerMillis = 0;
        ErrorDialogManager.instance = null;         // made once, on the first activity of the JVM
    }

    /** Accepts the terms (first start), starts the demo (unless on) and opens the drawer item. */
    void open(String item, String shown) throws Exception {
        phone = Phone.openAccepted();
        // The LAN search of the unit list must end before the demo starts: its late result would
        // replace the demo units on the screen then showing.
        phone.waitSeconds(0.5);
        phone.loaded(15);
        phone.tap("navigationButton", 1);
        // The drawer shows Exit demo when an earlier test left the demo running; in that case the
        // demo is not started again.
        if (!phone.screen().contains(phone.activity.getString(R.string.mainmenu_items_exit_demo))) {
            phone.tap("startDemo_layout", 1);
            waitFor("(demo)", 20);
            phone.tap("navigationButton", 1);
        }
        phone.tap(item, 1);
        waitFor(shown, 20);
    }

    /** Waits until the text is shown and nothing is loading (Phone.loaded); the screen then. */
    String waitFor(String text, int seconds) throws Exception {
        phone.loaded(seconds, text);
        return phone.screen();
    }

    static String dialog(String screen) {
        // The text from the last [window] marker on, that is the last window in the dump, such as
        // an error dialog.
        return screen.substring(screen.lastIndexOf("[window]"));
    }

    /** The day's total the graph shows for these units (figures in tenths of kWh), as the page writes it. */
    String dayTotal(int... units) {
        int sum = 0;
        for (int u : units) {
            // Adds every figure of both the cool and heat day arrays of each unit given.
            for (String k : new String[]{"curr_day_cool", "curr_day_heat"}) for (int v : world.units.get(u).power.get(k)) sum += v;
        }
        // Converts tenths of kWh to kWh with one decimal; for example, figures summing to 245 give
        // 24.5.
        return String.format("%.1f", sum / 10f);
    }

    /**
     * Waits for the consumption list's load to end (the list ignores taps while it runs) and for
     * both units to be ready for the all-units page.
     */
    void listLoaded() throws Exception {
        phone.loaded(10, "Living Room");
        phone.until(10, () -> MainActivity.consumptionFragment.selectedUnits.size() == 2);
    }

    /** Waits until the graph shows that day's total (written as the graph is drawn). */
    void graphShows(String total) throws Exception {
        waitFor("#graph_view", 10);
        TextView text = (TextView) phone.find("current_total", 1);
        View graph = phone.find("graph_view", 1);
        for (int i = 0; i < 40 && !text.getText().toString().equals(total); i++) {
            phone.waitSeconds(0.25);
            // Drawing into an off-screen bitmap runs the graph's draw, which writes the total; up
            // to 40 rounds of 0.25 s give 10 s.
            graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertEquals(phone.screen(), total, text.getText().toString());
    }

    @Test
    public void consumptionGraphsOfAllUnitsAndOneUnit() throws Exception {
        // The change is made in the unit's own figures, so the page matches dayTotal only if it
        // reads them from the unit; 40 tenths add 4.0 kWh.
        world.units.get(1).power.get("curr_day_heat")[3] += 40;  // the figures the unit keeps
        // Answers take as long as across a home network: the list left behind (which empties the
        // app's cache as it goes) is gone before the page's figures come.
        for (int i = 0; i < 2; i++) world.units.get(i).answerMillis = 300;
        open("consumption_layout", "Living Room");
        listLoaded();
        phone.tap("all_units", 1);
        // For all units, the expected total is the sum over both units.
        graphShows(dayTotal(0, 1));
        phone.back();
        listLoaded();
        phone.tap("name", 2);                       // the rows are sorted: Bedroom first
        graphShows(dayTotal(1));
        phone.back();
        listLoaded();

        // A unit that answers with an error (no longer in the account) does not hang the page: it
        // ends with the adapter error (that unit has no figures) after the session error.
        world.cloud.accounts.get("DEMO").ports.remove(world.units.get(0).demoPort);
        phone.tap("all_units", 1);
        phone.shows(phone.activity.getString(R.string.adapter_comm_error_msg), 10);
    }

    @Test
    public void demandSettingsGoToEachUnitAndFailuresAreListed() throws Exception {
        living.put("demand_mode", "2");             // the units differ: the settings open per unit
        living.put("max_pow", "85");
        open("power_saving_layout", "Living Room");
        phone.tap("powersaving_settings_layout", 1);
        waitFor("Bedroom", 5);
        phone.tap("unit_name", 1);                  // Bedroom
        waitFor("#radioButton_manual", 5);
        phone.tap("radioButton_manual", 1);
        phone.waitSeconds(0.5);                     // laid out anew before the next tap
        phone.tap("radioButton_L", 1);
        phone.tap("save", 1);
        phone.waitSeconds(5);                        // the re-read comes 3 s after the reply
        phone.loaded(10);
        assertEquals("0", bedroom.get("demand_mode"));
        // Manual with level L saves demand_mode 0 and max_pow 40 on Bedroom, while Living Room
        // keeps its 2 and 85.
        assertEquals("40", bedroom.get("max_pow"));
        assertEquals("2", living.get("demand_mode"));
        assertEquals("85", living.get("max_pow"));

        living.put("lpw", "1234");                  // Living Room now refuses requests
        phone.tap("powersaving_control_switch", 1);
        String screen = waitFor("#message", 10);
        // The switch reaches Bedroom; Living Room refuses, keeps en_demand 0 and is named in the
        // error dialog.
        assertEquals("1", bedroom.get("en_demand"));
        assertEquals("0", living.get("en_demand"));
        assertTrue(screen, dialog(screen).contains("Living Room"));
    }

    @Test
    public void holidaySwitchReachesEveryUnitAndTheUnitList() throws Exception {
        open("holiday_layout", "Living Room");
        phone.tap("holiday_button", 1);
        phone.until(10, () -> "1".equals(living.get("en_hol")) && "1".equals(bedroom.get("en_hol")));
        phone.loaded(10);                           // the app has had both replies (the switch's batch ended)

        bedroom.put("lpw", "1234");                 // Bedroom now refuses requests
        phone.tap("holiday_button", 1);
        String screen = waitFor("#message", 10);
        // Turning holiday off reaches Living Room; Bedroom refuses and keeps en_hol 1, and the
        // dialog names it.
        assertEquals("0", living.get("en_hol"));
        assertEquals("1", bedroom.get("en_hol"));
        assertTrue(screen, dialog(screen).contains("Bedroom"));
        phone.tap("button1", 1);
        // Bedroom accepts requests again before the unit list is opened.
        bedroom.put("lpw", "");

        phone.tap("navigationButton", 1);
        phone.tap("remoteControl_layout", 1);
        phone.waitSeconds(5);
        ImageView state = (ImageView) phone.find("state", 1);  // Bedroom's row
        // Only Bedroom, still in holiday mode, shows the state icon, and it is the holiday icon.
        assertEquals(R.drawable.icon_holiday_2, shadowOf(state.getDrawable()).getCreatedFromResId());
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches.
        assertEquals(phone.screen(), 1, phone.screen().split("#state ImageView", -1).length - 1);
    }
}
