package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.remote.dispatch.AppSession;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;
import us.peldarel.launcher.Phone;
import us.peldarel.standin.StandIns;

/**
 * Jobs 9-12 (unit settings, LED, connection test, time and zone), 18 (child lock), 20 (edit
 * units) and 21 (edit groups), from the list menu or the control screen, against the adapter
 * stand-ins (unit 0 "Living Room" on 127.0.0.2, unit 1 "Bedroom" on 127.0.0.3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnitSettingsTest {
    StandIns world;
    Phone phone;
    Map<String, String> living, bedroom;

    @Before
    public void start() throws Exception {
        newProcess();
        world = StandIns.start(2, false, 0);
        living = world.units.get(0).state;
        bedroom = world.units.get(1).state;
    }

    @After
    public void stop() throws Exception {
        world.stop();
        newProcess();
    }

    /** As a new process: the app keeps its session (and its search, on a fixed UDP port) in static fields. */
    static void newProcess() throws InterruptedException {
        if (AppSession.client != null) AppSession.client.cancelSession();
        AppSession.instance = null;
        MainActivity.appState = null;
        // A search still running holds the app's fixed port until it ends.
        for (int i = 0; i < 100; i++) {
            try (java.net.DatagramSocket port = new java.net.DatagramSocket(30000)) {
                return;
            } catch (java.net.SocketException e) {
                Thread.sleep(100);
            }
        }
    }

    void until(BooleanSupplier done, String what) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) phone.waitSeconds(0.2);
        assertTrue(what + "\n" + phone.screen(), done.getAsBoolean());
    }

    void shows(String text) throws Exception {
        until(() -> phone.screen().contains(text), "shows " + text);
    }

    /** Waits while the app's search (up to three rounds of about 5 s) holds its port: a reload then finds nothing. */
    void searchEnded() throws Exception {
        until(() -> {
            try (java.net.DatagramSocket port = new java.net.DatagramSocket(30000)) {
                return true;
            } catch (java.net.SocketException e) {
                return false;
            }
        }, "search ended");
    }

    /** Starts the app, accepts the terms and waits for the list. */
    void openList() throws Exception {
        phone = Phone.open();
        phone.waitSeconds(1);
        if (phone.screen().contains("#accept")) phone.tap("accept", 1);
        shows("\"Living Room\"");
    }

    /** The list menu's item n (1 edit units, 2 edit groups, 3 child lock). */
    void menu(int n) throws Exception {
        shows("#menu_group");
        phone.tap("menu_group", 1);
        shows("\"Child lock\"");
        phone.tap("title", n);
        phone.waitSeconds(0.5);
    }

    /** The position among the shown views with that id of the one whose text is name. */
    int nth(String id, String name) {
        for (int n = 1; ; n++) if (((TextView) phone.find(id, n)).getText().toString().equals(name)) return n;
    }

    void pin(String code) throws Exception {
        phone.type("editText", code);
        phone.waitSeconds(0.5);
    }

    @Test
    public void job18ChildLockSetVerifyChangeOff() throws Exception {
        living.put("lpw", "4321");  // a code set on the unit that this phone doesn't know
        openList();
        menu(3);
        phone.tap("touch_area", nth("adapterName", "Bedroom"));
        pin("1234");
        shows("Enter the lock code again.");
        pin("1235");
        shows("The lock codes do not match.");
        pin("1234");
        pin("1234");
        until(() -> "1234".equals(bedroom.get("lpw")), "set_lpw new_lpw=1234");
        shows("\"Living Room\"");                 // back on the child lock list
        phone.tap("touch_area", nth("adapterName", "Living Room"));
        shows("#editText");                       // LPW NG: the code is asked for
        pin("0000");
        until(() -> world.units.get(0).log.stream().anyMatch(l -> l.startsWith("/aircon/get_model_info {lpw=0000")), "verify 0000");
        shows("#incorrect");                      // wrong code: asked again
        pin("4321");
        shows("Change the lock code");
        phone.tap("change_code", 1);
        pin("8765");
        pin("8765");
        until(() -> "8765".equals(living.get("lpw")), "changed to 8765");

        phone.back();
        phone.waitSeconds(1);
        menu(3);
        phone.tap("touch_area", nth("adapterName", "Living Room"));
        shows("Turn off the child lock");
        phone.tap("lock_off", 1);
        phone.tap("button1", 1);
        until(() -> living.get("lpw").isEmpty(), "set_lpw new_lpw= (off)");
    }

    @Test
    public void job18RememberLockCodeKeepsItOverAPause() throws Exception {
        openList();
        menu(3);
        phone.tap("touch_area", nth("adapterName", "Bedroom"));
        phone.tap("remember_pw_checkBox", 1);          // remember the code
        pin("1111");
        pin("1111");
        until(() -> "1111".equals(bedroom.get("lpw")), "set 1111");
        pauseAndResume();
        phone.tap("touch_area", nth("adapterName", "Bedroom"));
        shows("#change_code");                          // remembered: not asked for
        phone.tap("change_code", 1);
        phone.tap("remember_pw_checkBox", 1);          // don't remember it
        pin("2222");
        pin("2222");
        until(() -> "2222".equals(bedroom.get("lpw")), "set 2222");
        shows("\"Living Room\"");
        pauseAndResume();
        phone.tap("touch_area", nth("adapterName", "Bedroom"));
        shows("#editText");                             // forgotten: asked for
        assertFalse(phone.screen().contains("#change_code"));
    }

    void pauseAndResume() throws Exception {
        new Instrumentation().callActivityOnPause(phone.activity);
        new Instrumentation().callActivityOnResume(phone.activity);
        phone.waitSeconds(0.5);
    }

    @Test
    public void job20RenameAndIcon() throws Exception {
        openList();
        menu(1);
        EditText name = (EditText) phone.find("editName", nth("editName", "Bedroom"));
        name.requestFocus();
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Bedroom", name.getText().toString());   // an emptied name falls back
        name.requestFocus();
        name.setText("Study");
        phone.tap("edit_list", 1);                              // a tap elsewhere saves it
        until(() -> "Study".equals(bedroom.get("name")), "set_name");
        phone.tap("icon_status", nth("editName", "Study"));
        phone.tap("unitIcon", 3);
        until(() -> "3".equals(bedroom.get("icon")), "set_icon");

        searchEnded();
        phone.back();
        shows("\"Study\"");
        View row = phone.find("name", nth("name", "Study"));
        while (row.getId() != R.id.main_frame) row = (View) row.getParent();
        ImageView icon = row.findViewById(R.id.unitIcon);
        assertEquals(R.drawable.icon_u_003, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void job21Groups() throws Exception {
        openList();
        menu(2);
        phone.tap("add_group_touch_area", 1);
        phone.type("edit_group_name", "Upstairs");
        phone.tap("checkBox", nth("unit_name", "Bedroom"));
        phone.tap("save", 1);
        shows("#group_name TextView \"Upstairs\"");
        assertEquals("Upstairs", bedroom.get("grp_name"));
        assertEquals("1", bedroom.get("en_grp"));

        phone.tap("edit_group_touch_area", 1);
        phone.type("edit_group_name", "Ground");
        phone.tap("checkBox", nth("unit_name", "Living Room"));
        phone.tap("save", 1);
        shows("#group_name TextView \"Ground\"");
        assertEquals("Ground", living.get("grp_name"));
        shows("#unit_name TextView \"Living Room\"");
        searchEnded();
        long loads = basicInfos();
        phone.back();
        until(() -> basicInfos() >= loads + 2, "the list reloaded");
        shows("#group_name TextView \"Ground\"");
        shows("#unit_cnt TextView \"(2)\"");

        menu(2);
        phone.tap("edit_group_touch_area", 1);
        phone.tap("delete_group", 1);
        until(() -> "0".equals(living.get("en_grp")) && "0".equals(bedroom.get("en_grp")), "en_grp=0");
        shows("#add_group_touch_area");
        assertFalse(phone.screen(), phone.screen().contains("#group_name"));
    }

    long basicInfos() {
        return world.units.stream().mapToLong(u -> u.log.stream().filter(l -> l.startsWith("/common/basic_info")).count()).sum();
    }

    /** From the list, the Bedroom unit's control screen, then its settings icon. */
    void openSettings() throws Exception {
        openList();
        phone.tap("main_frame", nth("name", "Bedroom"));
        phone.tap("setting", 1);
        shows("\"Unit settings\"");
    }

    String text(String id) {
        return ((TextView) phone.find(id, 1)).getText().toString();
    }

    @Test
    public void job9SettingsPage() throws Exception {
        openSettings();
        assertEquals("2.9.0", text("firmwareVersion"));
        assertTrue(text("ipAddress"), text("ipAddress").startsWith("127.0.0.3"));
        assertEquals(bedroom.get("mac").replaceAll("(..)(?!$)", "$1:"), text("macAddress"));
        assertEquals("Off", text("out_of_home_state"));
    }

    @Test
    public void job10Led() throws Exception {
        openSettings();
        CompoundButton led = (CompoundButton) phone.find("isLed", 1);
        assertTrue(led.isChecked());
        phone.tap("isLed", 1);
        until(() -> "0".equals(bedroom.get("led")), "set_led led=0");
        assertFalse(led.isChecked());
    }

    @Test
    public void job11ConnectionTest() throws Exception {
        openSettings();
        phone.tap("connectionLayout", 1);
        until(() -> "1".equals(bedroom.get("look")), "look_adapter");
        shows("\"Connection test\"");
        assertFalse(phone.screen(), phone.screen().contains("[window]"));   // OK: no error dialog
        phone.back();
        until(() -> "0".equals(bedroom.get("look")), "stop_look_adapter");
    }

    @Test
    public void job12DstAndZone() throws Exception {
        openSettings();
        phone.tap("timeLayout", 1);
        shows("\"Time\"");
        String[] zones = phone.activity.getResources().getStringArray(R.array.time_zone_name_value);
        assertEquals(zones[5 - 1], text("select_time_zone"));               // the unit's zone 5
        assertTrue(text("date_time"), text("date_time").matches("\\d{4}/\\d{1,2}/\\d{1,2} \\d\\d:\\d\\d:\\d\\d"));
        phone.tap("isDst", 1);
        until(() -> "0".equals(bedroom.get("dst")), "set_timezone dst=0");
        phone.tap("timezone_layout", 1);
        phone.tap("TextViewTimezone", nth("TextViewTimezone", "Africa/Cairo"));
        String id = String.valueOf(java.util.Arrays.asList(zones).indexOf("Africa/Cairo") + 1);
        until(() -> id.equals(bedroom.get("zone")), "set_timezone zone=" + id);
        assertEquals("0", bedroom.get("dst"));
    }
}
