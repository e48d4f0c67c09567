package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import us.peldarel.launcher.Phone;
import us.peldarel.standin.AdapterStandIn;
import us.peldarel.standin.StandIns;

/** Jobs 7 and 8: a unit's control screen (demo session), its changes and special modes. */
public class ControlTest extends JobTest {
    Phone phone;
    AdapterStandIn bedroom;
    Map<String, String> unit;

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
        // A model with powerful/econo, streamer (cpv 3, minor version 01, en_spmode 7) and humidity in cool mode.
        for (AdapterStandIn a : world.units) {
            a.state.put("cpv", "3");
            a.state.put("cpv_minor", "01");
            a.state.put("s_humd", "2");
        }
    }

    /** Demo mode from the drawer, then a tap on the unit's row. */
    void openBedroom() throws Exception {
        for (AdapterStandIn a : world.units) if (a.state.get("name").equals("Bedroom")) unit = (bedroom = a).state;
        phone = Phone.open();
        phone.waitSeconds(2);
        phone.tap("accept", 1);
        // The LAN search of the first list must end before the demo starts (its late result would replace the list).
        phone.loaded(15);
        phone.tap("navigationButton", 1);
        phone.waitSeconds(1);
        phone.tap("startDemo_layout", 1);
        // The demo load must be over too: each unit's reply rebuilds the list, and a rebuild between the touch's down and up drops the tap.
        phone.loaded(20, "(demo)", "\"Bedroom\"");
        tapText("Bedroom");
        phone.waitSeconds(3);
    }

    String text(String id) {
        return ((TextView) phone.find(id, 1)).getText().toString();
    }

    /** Waits (bounded) for the unit's state to hold the value. */
    void expect(String key, String value) throws InterruptedException {
        for (int i = 0; i < 20 && !value.equals(unit.get(key)); i++) phone.waitSeconds(0.25);
        assertEquals(key, value, unit.get(key));
    }

    int icon(String id) {
        return shadowOf(((ImageView) phone.find(id, 1)).getDrawable()).getCreatedFromResId();
    }

    int drawable(String name) {
        return phone.activity.getResources().getIdentifier(name, "drawable", phone.activity.getPackageName());
    }

    /** Taps the option button (only three fit the screen: the tap scrolls the row to it). */
    void option(String name) {
        phone.tap("optional_button_" + name + "_eu", 1);
    }

    /** A touch on the shown text view with that text (rows and popup items that have no id), topmost window first. */
    void tapText(String text) {
        List<View> roots = Phone.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            if (v == null) continue;
            phone.tap(v);
            return;
        }
        throw new IllegalArgumentException("no shown text " + text + " in\n" + phone.screen());
    }

    static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void controlScreenShowsTheUnitAndSendsEachChange() throws Exception {
        unitState("htemp", "22");
        openBedroom();
        String screen = phone.screen();
        // Shown in °F (the region's unit): set 24.0 -> 75, room 22 -> 72, outdoor 15 -> 59; cool mode.
        assertEquals("Bedroom", text("action_bar_title"));
        assertEquals("75", text("circle_temp_value"));
        assertEquals("72", text("house_temp"));
        assertEquals("59", text("out_temp"));
        assertEquals("Cool", text("circle_under_text"));
        for (String b : new String[]{"special_function", "humid", "fdir", "frate", "streamer_function"}) {
            assertTrue(b, screen.contains("#optional_button_" + b + "_eu "));
        }
        assertFalse(screen.contains("#optional_button_schedule_timer_eu"));

        phone.tap("circle_plusback", 1);
        expect("stemp", "24.5");
        assertEquals("76", text("circle_temp_value"));

        phone.tap("button_ON", 1);
        phone.tap("button1", 1);          // "Start the unit?" Yes
        expect("pow", "1");

        option("frate");
        phone.tap("fan_speed_middle", 1);
        expect("f_rate", "5");
        assertEquals("--- Level 3 ---", text("popup_item_fan_speed_third_layer"));
        phone.tap("popup_item_fan_speed_close_layer", 1);

        option("fdir");
        phone.tap("fan_dir_vertical", 1);
        expect("f_dir", "1");
        phone.tap("popup_item_fan_dir_close_layer", 1);

        option("humid");
        tapText("Auto (standard)");
        expect("shum", "AUTO");

        phone.tap("Heat", 1);
        expect("mode", "4");
        assertEquals("21.0", unit.get("stemp"));
        assertEquals("Heat", text("circle_under_text"));
        assertEquals("70", text("circle_temp_value"));

        // Changed at the unit: shown after the next poll (the reload button starts one).
        unitState("stemp", "26.0");
        unitState("dt4", "26.0");
        phone.tap("reload", 1);
        for (int i = 0; i < 16 && !text("circle_temp_value").equals("79"); i++) phone.waitSeconds(0.25);
        assertEquals("79", text("circle_temp_value"));
    }

    @Test
    public void powerfulAndStreamerChangeTheUnitAndTheIcons() throws Exception {
        unitState("pow", "1");
        openBedroom();
        assertEquals(drawable("op_fnc_spfnc_normal"), icon("optional_button_special_function_eu"));

        option("special_function");
        phone.tap("special_function_powerful", 1);
        expect("adv", "2");
        assertEquals("--- Powerful ---", text("popup_item_special_function_third_layer"));
        phone.tap("popup_item_special_function_close_layer", 1);
        assertEquals(drawable("op_fnc_spfnc_powerful"), icon("optional_button_special_function_eu"));

        option("streamer_function");
        phone.tap("streamer_function_on", 1);
        expect("adv", "13/2");
        phone.tap("popup_item_streamer_function_close_layer", 1);

        // After the next poll both icons come from the unit's reply. The poll is over when the control
        // info it read has been shown (the app then asks for the basic info) and the progress is gone.
        bedroom.log.clear();
        phone.tap("reload", 1);
        phone.until(10, () -> String.join(" ", bedroom.log).matches("(?s).*get_sensor_info.*get_control_info.*basic_info.*"));
        phone.loaded(5);
        assertEquals(drawable("op_fnc_streamer_on"), icon("optional_button_streamer_function_eu"));
        ((HorizontalScrollView) phone.find("horizontal_scrollView", 1)).scrollTo(0, 0);
        assertEquals(drawable("op_fnc_spfnc_powerful"), icon("optional_button_special_function_eu"));
    }

    @Test
    public void holidayBannerLeavesTheLayoutWhereItWas() throws Exception {
        unitState("en_hol", "1");
        openBedroom();
        assertEquals("Holiday mode", text("banner_info"));
        View sensors = phone.find("sensor_info_layer", 1);
        // Holiday ends at the unit: the next poll hides the banner, and the sensor row keeps its margin.
        unitState("en_hol", "0");
        phone.tap("reload", 1);
        phone.until(10, () -> !phone.screen().contains("#holidayView"));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) sensors.getLayoutParams()).topMargin);
    }

    void unitState(String key, String value) {
        for (AdapterStandIn a : world.units) a.state.put(key, value);
    }
}
