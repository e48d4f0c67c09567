package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import us.peldarel.comfortcontrols.R;
import us.peldarel.launcher.Phone;
import us.peldarel.remoapp.MainActivity;
import us.peldarel.standin.StandIns;

/** Jobs 28-30 in a demo session: consumption graphs, power saving (demand), holiday mode. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeaturesTest {
    StandIns world;
    Phone phone;
    Map<String, String> living, bedroom;

    @Before
    public void start() throws Exception {
        StandIns.verbose = true;
        world = StandIns.start(2, false, 0);
        living = world.units.get(0).state;
        bedroom = world.units.get(1).state;
        // Adapters that report power use and demand control (cpv 3, minor not 00).
        for (Map<String, String> s : new Map[]{living, bedroom}) { s.put("cpv", "3"); s.put("cpv_minor", "10"); }
    }

    @After
    public void stop() {
        world.stop();
    }

    /** Accepts the terms, starts the demo and opens the drawer item. */
    void open(String item, String shown) throws Exception {
        phone = Phone.open();
        phone.waitSeconds(2);
        phone.tap("accept", 1);
        phone.waitSeconds(2);
        phone.tap("navigationButton", 1);
        phone.tap("startDemo_layout", 1);
        waitFor("(demo)", 20);
        phone.tap("navigationButton", 1);
        phone.tap(item, 1);
        waitFor(shown, 20);
    }

    /** Waits until the text is shown and nothing is loading (no progress bar or dialog). */
    String waitFor(String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 4 && !loaded(phone.screen(), text); i++) phone.waitSeconds(0.25);
        String screen = phone.screen();
        System.out.println("DBG " + System.currentTimeMillis() % 100000 + " waitFor " + text + "\n" + screen);
        assertTrue(screen, loaded(screen, text));
        return screen;
    }

    static boolean loaded(String screen, String text) {
        return screen.contains(text) && !screen.contains("#progress");
    }

    static String dialog(String screen) {
        return screen.substring(screen.lastIndexOf("[window]"));
    }

    /** The day's total the graph shows for these units (figures in tenths of kWh), as the page writes it. */
    String dayTotal(int... units) {
        int sum = 0;
        for (int u : units) {
            for (String k : new String[]{"curr_day_cool", "curr_day_heat"}) for (int v : world.units.get(u).power.get(k)) sum += v;
        }
        return String.format("%.1f", sum / 10f);
    }

    /** Waits for the unit list's load to end: the list screens ignore taps while it runs. */
    void listLoaded() throws Exception {
        for (int i = 0; i < 30; i++) {
            Object f = phone.activity.getFragmentManager().findFragmentById(R.id.content_frame);
            if (f instanceof app.consumption.view.ConsumptionFragment) { app.consumption.view.ConsumptionFragment c = (app.consumption.view.ConsumptionFragment) f;
            System.out.println("DBG " + System.currentTimeMillis() % 100000 + " frag added=" + c.isAdded() + " ready=" + MainActivity.appState.client.isReady() + " sel=" + c.selectedUnits.size() + " map=" + c.unitMap.keySet() + " rows=" + c.unitsContainer.getChildCount() + " sv=" + c.scrollView.getChildCount()); }
            phone.waitSeconds(0.25);
        }
        waitFor("Living Room", 10);
        for (int i = 0; i < 40 && MainActivity.appState.client.isReady(); i++) phone.waitSeconds(0.25);
    }

    /** Waits until the graph shows that day's total (written as the graph is drawn). */
    void graphShows(String total) throws Exception {
        waitFor("#graph_view", 10);
        TextView text = (TextView) phone.find("current_total", 1);
        View graph = phone.find("graph_view", 1);
        for (int i = 0; i < 40 && !text.getText().toString().equals(total); i++) {
            phone.waitSeconds(0.25);
            graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertEquals(phone.screen(), total, text.getText().toString());
    }

    @Test
    public void consumptionGraphsOfAllUnitsAndOneUnit() throws Exception {
        world.units.get(1).power.get("curr_day_heat")[3] += 40;
        open("consumption_layout", "Living Room");
        listLoaded();
        phone.tap("all_units", 1);
        graphShows(dayTotal(0, 1));
        phone.back();
        listLoaded();
        phone.tap("name", 2);                       // the rows are sorted: Bedroom first
        graphShows(dayTotal(1));
        phone.back();
        listLoaded();

        // A unit that answers with an error (no longer in the account) does not hang the page.
        world.cloud.accounts.get("DEMO").ports.remove(world.units.get(0).demoPort);
        phone.tap("all_units", 1);
        graphShows(dayTotal(0, 1));
    }

    @Test
    public void demandSettingsGoToEachUnitAndFailuresAreListed() throws Exception {
        living.put("demand_mode", "2");             // the units differ: the settings open per unit
        open("power_saving_layout", "Living Room");
        phone.tap("powersaving_settings_layout", 1);
        waitFor("Bedroom", 5);
        phone.tap("unit_name", 1);                  // Bedroom
        waitFor("#radioButton_manual", 5);
        phone.tap("radioButton_manual", 1);
        phone.tap("radioButton_L", 1);
        phone.tap("save", 1);
        phone.waitSeconds(5);                        // the re-read comes 3 s after the reply
        assertEquals("0", bedroom.get("demand_mode"));
        assertEquals("40", bedroom.get("max_pow"));
        assertEquals("2", living.get("demand_mode"));
        assertEquals("100", living.get("max_pow"));

        living.put("lpw", "1234");                  // Living Room now refuses requests
        phone.tap("powersaving_control_switch", 1);
        String screen = waitFor("#message", 10);
        assertEquals("1", bedroom.get("en_demand"));
        assertEquals("0", living.get("en_demand"));
        assertTrue(screen, dialog(screen).contains("Living Room"));
    }

    @Test
    public void holidaySwitchReachesEveryUnitAndTheUnitList() throws Exception {
        open("holiday_layout", "Living Room");
        phone.tap("holiday_button", 1);
        phone.waitSeconds(3);
        assertEquals("1", living.get("en_hol"));
        assertEquals("1", bedroom.get("en_hol"));

        bedroom.put("lpw", "1234");                 // Bedroom now refuses requests
        phone.tap("holiday_button", 1);
        String screen = waitFor("#message", 10);
        assertEquals("0", living.get("en_hol"));
        assertEquals("1", bedroom.get("en_hol"));
        assertTrue(screen, dialog(screen).contains("Bedroom"));
        phone.tap("button1", 1);
        bedroom.put("lpw", "");

        phone.tap("navigationButton", 1);
        phone.tap("remoteControl_layout", 1);
        phone.waitSeconds(5);
        ImageView state = (ImageView) phone.find("state", 1);  // Bedroom's row
        assertEquals(R.drawable.icon_holiday_2, shadowOf(state.getDrawable()).getCreatedFromResId());
        assertEquals(phone.screen(), 1, phone.screen().split("#state ImageView", -1).length - 1);
    }
}
