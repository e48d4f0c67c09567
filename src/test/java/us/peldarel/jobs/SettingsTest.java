/*
 * Checks the settings and help features: temperature unit, initialize, static pages, manual and
 * region links. Each test starts two units in @Before, and open() or Phone.open() starts the app
 * after the region has been written to the "wwapp" preferences. The helpers menu, page, icon and
 * inAssets read what the app shows or loads, using Robolectric shadows for WebView URLs, drawable
 * ids and started intents. Tests that need cloud temperatures call logIn only after the home list
 * has loaded.
 */
package us.peldarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.peldarel.comfortcontrols.R;
import us.peldarel.launcher.Phone;
import us.peldarel.remoapp.MainActivity;
import us.peldarel.standin.CloudStandIn;
import us.peldarel.standin.StandIns;

/** Jobs 32-37: temperature unit, initialize, terms/licence/version pages, manual, IFTTT and FAQ links. */
public class SettingsTest extends JobTest {

    @Before
    public void start() throws Exception {
        world = StandIns.start(2, false, 0);
    }

    /** Starts the app as last saved with that region (the app keeps it in its settings), terms accepted. */
    static Phone open(String region) throws Exception {
        // Written and committed before Phone.open so the app's startup reads this region.
        RuntimeEnvironment.getApplication().getSharedPreferences("wwapp", 0).edit().putString("region", region).commit();
        Phone phone = Phone.open();
        phone.tap("accept", 1);
        phone.waitSeconds(1);
        return phone;
    }

    static void menu(Phone phone, String item) throws Exception {
        phone.tap("navigationButton", 1);
        phone.waitSeconds(0.5);
        phone.tap(item, 1);
        phone.waitSeconds(0.5);
    }

    static String page(Phone phone, String webView) {
        // Reads the URL the WebView last loaded from its Robolectric shadow; nothing is rendered.
        return shadowOf((WebView) phone.find(webView, 1)).getLastLoadedUrl();
    }

    static void inAssets(Phone phone, String path) throws Exception {
        // Opening the asset throws if it isn't bundled, which proves the loaded URL points at a
        // real file.
        phone.activity.getAssets().open(path).close();
    }

    static int icon(Phone phone) {
        // Compares by the resource id the drawable was created from, since the image alone can't
        // tell the two unit icons apart.
        return shadowOf(((ImageView) phone.find("temp_unit", 1)).getDrawable()).getCreatedFromResId();
    }

    /** Logs in to the cloud stand-in's account (its units show their temperatures once logged in). */
    static void logIn(Phone phone) throws Exception {
        // As a user would, after the home list has loaded (log-in resets the units it is loading).
        phone.loaded(20, "Living Room", "Bedroom");
        menu(phone, "logIn_layout");
        phone.type("loginId", CloudStandIn.DEMO_ID);
        phone.type("password", CloudStandIn.DEMO_SAVED_PASSWORD);
        phone.tap("loginButton", 1);
        // htemp shows only once the logged-in units report their temperatures.
        phone.shows("#htemp", 20);
    }

    @Test
    public void temperatureUnitIsSavedAndShown() throws Exception {
        Phone phone = open("us");
        logIn(phone);
        String screen = phone.screen();
        assertTrue(screen, screen.contains("#htemp TextView \"75\"") && screen.contains("#stemp TextView \"75\""));
        menu(phone, "setting_layout");
        assertEquals(R.drawable.co_unt_temp_f, icon(phone));
        phone.tap("temperature_unit", 1);
        phone.tap("radioButton", 1);
        phone.back();
        assertEquals(R.drawable.co_unt_temp_c, icon(phone));
        phone.back();
        phone.waitSeconds(1);
        screen = phone.screen();
        // 75 °F is about 23.9 °C, which is shown rounded as 24 for both the room and set
        // temperatures.
        assertTrue(screen, screen.contains("#htemp TextView \"24\"") && screen.contains("#stemp TextView \"24\""));

        // The restart must keep Celsius, which proves the choice was saved and not only held in
        // memory.
        Phone again = phone.restart();
        menu(again, "setting_layout");
        assertEquals(R.drawable.co_unt_temp_c, icon(again));
    }

    @Test
    public void initializeForgetsLogInsConsentUnitAndUuid() throws Exception {
        Phone phone = open("us");
        logIn(phone);
        String uuid = MainActivity.appState.uuid;
        menu(phone, "setting_layout");
        phone.tap("temperature_unit", 1);
        phone.tap("radioButton", 1);
        phone.back();
        phone.tap("initialize_settings", 1);
        phone.tap("button1", 1);
        // Initializing resets the unit to Fahrenheit even though Celsius was chosen just before.
        assertEquals(R.drawable.co_unt_temp_f, icon(phone));
        String newUuid = MainActivity.appState.uuid;
        assertNotEquals(uuid, newUuid);

        Phone again = phone.restart();
        // The terms must be accepted again after the restart, because the saved consent was
        // cleared too.
        again.tap("accept", 1);
        menu(again, "logIn_layout");
        // An empty log-in id after the restart shows the saved log-in was forgotten.
        assertEquals("", ((TextView) again.find("loginId", 1)).getText().toString());
        assertEquals(newUuid, MainActivity.appState.uuid);
        assertTrue(MainActivity.appState.isFahrenheit());
    }

    @Test
    public void termsLicenceAndVersionPages() throws Exception {
        Phone phone = open("us");
        menu(phone, "setting_layout");
        assertEquals("1.0", ((TextView) phone.find("version", 1)).getText().toString());
        phone.tap("term_of_use", 1);
        // Opened from settings, the terms page has no accept button.
        assertFalse(phone.screen().contains("#accept"));
        assertEquals("https://appassets.androidplatform.net/assets/PeldarelClick-WrapLicense.htm", page(phone, "termsWeb"));
        inAssets(phone, "PeldarelClick-WrapLicense.htm");
        phone.back();
        phone.tap("open_source_license", 1);
        assertEquals("file:///android_asset/open_source.html", page(phone, "open_source_license"));
        inAssets(phone, "open_source.html");
    }

    @Test
    public void helpOpensTheManual() throws Exception {
        Phone phone = open("us");
        menu(phone, "help_layout");
        assertEquals("https://appassets.androidplatform.net/assets/ManualUS/index.html", page(phone, "manualWeb"));
        inAssets(phone, "ManualUS/index.html");
    }

    @Test
    public void iftttOpensTheBrowserInItsRegion() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("wwapp", 0).edit().putString("region", "eu").commit();
        Phone phone = Phone.open();
        // eu's terms are a raw resource
        assertEquals("file:///android_res/raw/terms_of_use.htm", page(phone, "termsWeb"));
        // A non-zero id proves the raw resource the eu terms URL points to exists in the package.
        assertNotEquals(0, phone.activity.getResources().getIdentifier("terms_of_use", "raw", phone.activity.getPackageName()));
        phone.tap("accept", 1);
        menu(phone, "ifttt_layout");
        // IFTTT is not shown inside the app; it is handed to the system as a VIEW intent whose
        // data is the page address.
        Intent browser = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.hvac-vendor.example/onlinecontroller/#IFTTT", browser.getDataString());
    }

    @Test
    public void faqAndTroubleshootingOpenTheRegionsPage() throws Exception {
        // Restarted with no units so the home screen shows the troubleshooting link.
        world.stop();
        world = StandIns.start(0, false, 0);
        Phone phone = open("th");
        phone.shows("#troubleshooting", 20);
        phone.tap("troubleshooting", 1);
        assertEquals("http://support-th.example/mobile/faq.html", shadowOf(phone.activity).getNextStartedActivity().getDataString());
        phone.tap("navigationButton", 1);
        phone.waitSeconds(0.5);
        // The th region's drawer has no IFTTT entry; its FAQ entry opens the same regional page as
        // troubleshooting.
        assertFalse(phone.screen().contains("#ifttt_layout"));
        phone.tap("faq_layout", 1);
        Intent browser = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://support-th.example/mobile/faq.html", browser.getDataString());
    }
}
