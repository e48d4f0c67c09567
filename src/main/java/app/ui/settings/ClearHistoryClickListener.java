/*
 * Dialog OK handler that wipes saved login data and resets account settings. It removes stored
 * login ids and their credentials from the "wwapp" preferences and drops the terms-of-use flag. It
 * resets the temperature unit from the "us" region, issues a fresh random UUID and updates the
 * owner's unit icon. In demo mode it then only marks settings as changed. Otherwise, when the app
 * is unlocked, it also clears terms acceptance, shows the logged-out UI and clears the remote
 * control units.
 */
package app.ui.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

import app.thermostat.codec.AppPreferences;
import app.thermostat.codec.Region;
import c.a.a.a.j.device.KeyCipher;
import c.a.a.a.j.device.TemperatureUnit;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class ClearHistoryClickListener implements DialogInterface.OnClickListener {
    public ClearHistoryClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    public final SettingsFragment owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences preferences = MainActivity.appState.accountStore;
        // The history keys of the older, unsuffixed names are removed first.
        preferences.clearHistory();
        KeyCipher cipher = KeyCipher.instance;
        // Credential cleanup needs a KeyCipher instance; without one, both the loop and the
        // clearing of the in-memory history entries are skipped.
        if (cipher != null) {
            SharedPreferences sharedPreferences = preferences.context.getSharedPreferences("wwapp", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Remove the stored credentials of every saved login id
            for (int i = 0; i < preferences.history.size(); i++) {
                // Slot keys use a two-digit zero-padded index, so index 3 reads
                // "key_id_history_03_encrypted"; slots whose decrypted id is empty are left in
                // place.
                String s = cipher.decrypt(sharedPreferences.getString(String.format(Locale.getDefault(), "%s%02d%s",
                        "key_id_history_", Integer.valueOf(i), "_encrypted"), ""));
                if (!s.isEmpty()) {
                    editor.remove(String.format(Locale.getDefault(), "%s%02d%s", "key_id_history_", Integer.valueOf(i),
                            "_encrypted"));
                    editor.remove(s + "_password_encrypted");
                    editor.remove(s + "_auto");
                    editor.remove(s + "_checkbox");
                }
            }
            editor.apply();
            // The entries are cleared only after the loop, because the loop bound reads
            // preferences.history.size().
            preferences.history.entries.clear();
        }
        SharedPreferences.Editor editor = preferences.context.getSharedPreferences("wwapp", 0).edit();
        editor.remove("isTermsOfUse");
        editor.apply();
        preferences.termsAccepted = false;
        preferences.temperatureUnit = TemperatureUnit.fromDevice(Region.fromCode("us"));

        MainActivity.appState.uuid = UUID.randomUUID().toString();
        MainActivity.appState.saveUuid();

        // The icon follows appState.isFahrenheit(): the F image when it is true, the C image
        // otherwise.
        boolean isIP = MainActivity.appState.isFahrenheit();
        owner.tempUnitImage.setImageResource(isIP ? R.drawable.co_unt_temp_f : R.drawable.co_unt_temp_c);

        if (MainActivity.appState.demoState.demoEnabled) {
            owner.settingsChanged = true;
        } else if (MainActivity.appState.isUnlocked()) {
            MainActivity.appState.setTermsAccepted(false);
            owner.activity.showLoggedOutUi();
            MainActivity.remoteControlFragment.clearUnits();
        }
    }
}
