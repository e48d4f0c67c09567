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

import org.junit.Before;
import org.junit.Test;

import us.peldarel.comfortcontrols.R;
import us.peldarel.launcher.Phone;
import us.peldarel.standin.StandIns;

/**
 * Jobs 9-12 (unit settings, LED, connection test, time and zone), 18 (child lock), 20 (edit
 * units) and 21 (edit groups), from the list menu or the control screen, against the adapter
 * stand-ins (unit 0 "Living Room" on 127.0.0.2, unit 1 "Bedroom" on 127.0.0.3).
 */
public class UnitSettingsTest extends JobTest {
    Phone phone;
    /**
     * Live state maps of unit 0 and unit 1: tests read them to see what the app sent, and write
     * them to stage values the app will read from the unit.
     */
    Map<String, String> living, bedroom;

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
        // Index 0 is Living Room and index 1 is Bedroom; tests rely on this order.
        living = world.units.get(0).state;
        bedroom = world.units.get(1).state;
    }

    /** Starts the app, accepts the terms and waits for the list. */
    void openList() throws Exception {
        phone = Phone.openAccepted();
        phone.loaded(30, "\"Living Room\"");
    }

    /** The list menu's item n (1 edit units, 2 edit groups, 3 child lock). */
    void menu(int n) throws Exception {
        // Waiting for "Child lock" makes sure the menu is open before n picks among the shown
        // "title" views, so n follows the menu's item order.
        phone.shows("#menu_group", 20);
        phone.tap("menu_group", 1);
        phone.shows("\"Child lock\"", 20);
        phone.tap("title", n);
        phone.waitSeconds(0.5);
    }

    /** The position among the shown views with that id of the one whose text is name. */
    int nth(String id, String name) {
        // Counts up from 1 and returns the first position whose text is name. Callers pass that
        // position with another id, such as touch_area, so they assume each row holds one view of
        // both ids in the same order.
        for (int n = 1; ; n++) if (((TextView) phone.find(id, n)).getText().toString().equals(name)) return n;
    }

    void pin(String code) throws Exception {
        // Each call is one entry of the code: setting a code takes two calls, a first entry and
        // its repeat. The half-second wait lets the screen react before the next entry.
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
        phone.shows("Enter the lock code again.", 20);
        pin("1235");
        phone.shows("The lock codes do not match.", 20);
        // After the mismatch the code is entered twice more, as a new first entry and its repeat.
        pin("1234");
        pin("1234");
        phone.until(20, () -> "1234".equals(bedroom.get("lpw")));
        phone.shows("\"Living Room\"", 20);                 // back on the child lock list
        phone.tap("touch_area", nth("adapterName", "Living Room"));
        phone.shows("#editText", 20);                       // LPW NG: the code is asked for
        pin("0000");
        // The wrong code must reach the unit as a get_model_info request before the screen can
        // show that it is incorrect.
        phone.until(20, () -> world.units.get(0).log.stream().anyMatch(l -> l.startsWith("/aircon/get_model_info {lpw=0000")));
        phone.shows("#incorrect", 20);                      // wrong code: asked again
        pin("4321");
        phone.shows("Change the lock code", 20);
        phone.tap("change_code", 1);
        pin("8765");
        pin("8765");
        phone.until(20, () -> "8765".equals(living.get("lpw")));

        // Living Room now has a code this phone set, so reopening it offers to turn the lock off
        // instead of asking for the code.
        phone.back();
        phone.waitSeconds(1);
        menu(3);
        phone.tap("touch_area", nth("adapterName", "Living Room"));
        phone.shows("Turn off the child lock", 20);
        phone.tap("lock_off", 1);
        phone.tap("button1", 1);
        phone.until(20, () -> living.get("lpw").isEmpty());
    }

    @Test
    public void job18RememberLockCodeKeepsItOverAPause() throws Exception {
        openList();
        menu(3);
        phone.tap("touch_area", nth("adapterName", "Bedroom"));
        phone.tap("remember_pw_checkBox", 1);          // remember the code
        pin("1111");
        pin("1111");
        phone.until(20, () -> "1111".equals(bedroom.get("lpw")));
        // The pause and resume must not lose a remembered code: the next tap goes straight to the
        // change screen.
        pauseAndResume();
        phone.tap("touch_area", nth("adapterName", "Bedroom"));
        phone.shows("#change_code", 20);                          // remembered: not asked for
        phone.tap("change_code", 1);
        phone.tap("remember_pw_checkBox", 1);          // don't remember it
        pin("2222");
        pin("2222");
        phone.until(20, () -> "2222".equals(bedroom.get("lpw")));
        phone.shows("\"Living Room\"", 20);
        pauseAndResume();
        phone.tap("touch_area", nth("adapterName", "Bedroom"));
        phone.shows("#editText", 20);                             // forgotten: asked for
        assertFalse(phone.screen().contains("#change_code"));
    }

    void pauseAndResume() throws Exception {
        // Pauses and resumes the same activity without finishing it. The half-second wait lets the
        // resume's work run before the next tap.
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
        // Emptying the name and pressing Done must bring back the previous name, not send an empty
        // one.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Bedroom", name.getText().toString());   // an emptied name falls back
        name.requestFocus();
        name.setText("Study");
        phone.tap("edit_list", 1);                              // a tap elsewhere saves it
        phone.until(20, () -> "Study".equals(bedroom.get("name")));
        phone.tap("icon_status", nth("editName", "Study"));
        phone.tap("unitIcon", 3);
        phone.until(20, () -> "3".equals(bedroom.get("icon")));

        // The search must end before going back, so the list is checked after its load, not during
        // it.
        phone.until(20, Phone::searchEnded);
        phone.back();
        phone.shows("\"Study\"", 20);
        View row = phone.find("name", nth("name", "Study"));
        while (row.getId() != R.id.main_frame) row = (View) row.getParent();
        ImageView icon = row.findViewById(R.id.unitIcon);
        // Picking the third icon stores "3" on the unit and shows drawable icon_u_003 in the list.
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
        phone.shows("#group_name TextView \"Upstairs\"", 20);
        assertEquals("Upstairs", bedroom.get("grp_name"));
        assertEquals("1", bedroom.get("en_grp"));

        phone.tap("edit_group_touch_area", 1);
        phone.type("edit_group_name", "Ground");
        phone.tap("checkBox", nth("unit_name", "Living Room"));
        phone.tap("save", 1);
        phone.shows("#group_name TextView \"Ground\"", 20);
        assertEquals("Ground", living.get("grp_name"));
        phone.shows("#unit_name TextView \"Living Room\"", 20);
        phone.until(20, Phone::searchEnded);
        // Counts basic_info requests before going back. The returned list must query both units
        // again (two more requests), so the group and count shown come from fresh replies.
        long loads = basicInfos();
        phone.back();
        phone.until(20, () -> basicInfos() >= loads + 2);
        phone.shows("#group_name TextView \"Ground\"", 20);
        // Editing the group added Living Room to the Bedroom group, so the renamed group holds
        // both units.
        phone.shows("#unit_cnt TextView \"(2)\"", 20);

        menu(2);
        phone.tap("edit_group_touch_area", 1);
        phone.tap("delete_group", 1);
        // Deleting the group must clear en_grp on every member, not only on the unit that was
        // edited last.
        phone.until(20, () -> "0".equals(living.get("en_grp")) && "0".equals(bedroom.get("en_grp")));
        phone.shows("#add_group_touch_area", 20);
        assertFalse(phone.screen(), phone.screen().contains("#group_name"));
    }

    long basicInfos() {
        // Sums, over every unit, the log entries that start with the basic_info path.
        return world.units.stream().mapToLong(u -> u.log.stream().filter(l -> l.startsWith("/common/basic_info")).count()).sum();
    }

    /** From the list, the Bedroom unit's control screen, then its settings icon. */
    void openSettings() throws Exception {
        openList();
        // Opens the row whose name view is Bedroom's; the same position is used for the row's
        // main_frame.
        phone.tap("main_frame", nth("name", "Bedroom"));
        phone.tap("setting", 1);
        phone.shows("\"Unit settings\"", 20);
    }

    String text(String id) {
        return ((TextView) phone.find(id, 1)).getText().toString();
    }

    @Test
    public void job9SettingsPage() throws Exception {
        openSettings();
        assertEquals("Bedroom", text("adapterName"));
        assertEquals("2.9.0", text("firmwareVersion"));
        assertTrue(text("ipAddress"), text("ipAddress").startsWith("127.0.0.3"));
        // Puts a colon after each pair of characters except the last pair, e.g. "a1b2c3" becomes
        // "a1:b2:c3".
        assertEquals(bedroom.get("mac").replaceAll("(..)(?!$)", "$1:"), text("macAddress"));
        assertEquals("Off", text("out_of_home_state"));
    }

    @Test
    public void job10Led() throws Exception {
        openSettings();
        CompoundButton led = (CompoundButton) phone.find("isLed", 1);
        assertTrue(led.isChecked());
        phone.tap("isLed", 1);
        phone.until(20, () -> "0".equals(bedroom.get("led")));
        assertFalse(led.isChecked());
    }

    @Test
    public void job11ConnectionTest() throws Exception {
        openSettings();
        phone.tap("connectionLayout", 1);
        phone.until(20, () -> "1".equals(bedroom.get("look")));
        phone.shows("\"Connection test\"", 20);
        assertFalse(phone.screen(), phone.screen().contains("[window]"));   // OK: no error dialog
        phone.back();
        phone.until(20, () -> "0".equals(bedroom.get("look")));
    }

    @Test
    public void job12DstAndZone() throws Exception {
        openSettings();
        phone.tap("timeLayout", 1);
        phone.shows("\"Time\"", 20);
        String[] zones = phone.activity.getResources().getStringArray(R.array.time_zone_name_value);
        // Zone ids are 1-based positions in this array, so the unit's zone 5 is element 4.
        assertEquals(zones[5 - 1], text("select_time_zone"));               // the unit's zone 5
        assertTrue(text("date_time"), text("date_time").matches("\\d{4}/\\d{1,2}/\\d{1,2} \\d\\d:\\d\\d:\\d\\d"));
        phone.tap("isDst", 1);
        phone.until(20, () -> "0".equals(bedroom.get("dst")));
        phone.tap("timezone_layout", 1);
        phone.tap("TextViewTimezone", nth("TextViewTimezone", "Africa/Cairo"));
        // The same 1-based mapping turns the chosen zone's array index back into the id expected
        // on the unit.
        String id = String.valueOf(java.util.Arrays.asList(zones).indexOf("Africa/Cairo") + 1);
        phone.until(20, () -> id.equals(bedroom.get("zone")));
        // Changing the zone must leave the daylight-saving flag off as it was set above.
        assertEquals("0", bedroom.get("dst"));
    }
}
