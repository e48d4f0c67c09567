package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import us.peldarel.comfortcontrols.R;
import us.peldarel.launcher.Phone;
import us.peldarel.standin.AdapterStandIn;
import us.peldarel.standin.StandIns;

/** Job 17: change the Wi-Fi network of an adapter in access-point mode, the one unit listed. */
public class WifiTest extends JobTest {

    @Before
    public void start() throws Exception {
        world = StandIns.start(1, true, 0);
    }

    /** The signal icon shown in that SSID row is this drawable. */
    static boolean icon(Phone phone, int row, int drawable) {
        // Compares the drawable's source resource id through Robolectric's shadow, which is how
        // the signal level and lock are told apart.
        return shadowOf(((ImageView) phone.find("signal", row)).getDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void pickedNetworkKeyAndManualAddressReachTheAdapter() throws Exception {
        AdapterStandIn unit = world.units.get(0);
        // The adapter has a fixed address and automatic DNS.
        unit.state.put("auto_ip", "0");
        unit.state.put("auto_dns", "1");
        Phone phone = Phone.open();
        phone.until(12, () -> phone.screen().contains("#accept"));
        phone.tap("accept", 1);
        phone.until(12, () -> phone.screen().contains("#wlan_button") && phone.screen().contains("Living Room"));
        phone.tap("wlan_button", 1);
        phone.until(12, () -> phone.screen().contains("\"Guest\""));
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"HomeNetwork-5G\"") && screen.contains("\"Guest\""));
        assertTrue(icon(phone, 1, R.drawable.signalwifi3_3_lock));
        assertTrue(icon(phone, 3, R.drawable.signalwifi3_2));

        phone.tap("ssid_name", 2);
        phone.type("ssid_pw", "newkey123");
        phone.tap("network_detail_settings", 1);
        // With auto_ip 0, the detail screen is expected to start from the unit's current address.
        assertEquals(unit.ip, ((TextView) phone.find("ip_address", 1)).getText().toString());
        phone.type("ip_address", "127.0.0.9");
        phone.tap("save", 1);
        // The log is cleared between the two saves, so the sequence checked below covers only what
        // the second save sends.
        unit.log.clear();
        phone.tap("save", 1);
        phone.until(12, () -> unit.log.stream().anyMatch(l -> l.startsWith("/common/reboot")));
        assertEquals("start_wifi_connection permit_wifi_connection permit_wifi_connection set_network_setting reboot ",
                unit.log.stream().map(l -> l.replaceAll("/common/(\\w+).*", "$1 ")).reduce("", String::concat));
        assertEquals("HomeNetwork-5G", unit.state.get("ssid"));
        assertEquals("newkey123", unit.state.get("key"));
        assertEquals("0", unit.state.get("auto_ip"));
        assertEquals("127.0.0.9", unit.state.get("ipaddr"));
    }
}
