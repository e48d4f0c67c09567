/*
 * Holds the app's settings in memory: the terms flag, an enabled flag, the saved device history
 * and the temperature unit. It writes them to, and clears them from, the private
 * shared-preferences file "wwapp". Device ids and addresses are encrypted with the shared
 * KeyCipher instance before they are stored. Both storage methods do nothing when that instance is
 * null, so no preferences are written or removed until it exists.
 */
package app.thermostat.codec;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;

import c.a.a.a.j.device.KeyCipher;
import c.a.a.a.j.device.TemperatureUnit;

public class AppPreferences {
    public Context context;

    public boolean termsAccepted;
    public boolean enabled;
    public SavedDeviceList history;
    public TemperatureUnit temperatureUnit;

    /**
     * Starts with terms not accepted, disabled, an empty history and Celsius. Nothing is read from
     * storage here.
     */
    public AppPreferences(Context context) {
        // default setting
        this.termsAccepted = false;
        this.enabled = false;

        new HashMap<>();

        this.history = new SavedDeviceList();
        this.temperatureUnit = TemperatureUnit.Celsius;

        this.context = context;
    }

    /**
     * Removes the stored history keys for each index below the current in-memory history size.
     * Entries saved at higher indexes are not visited.
     */
    public void clearHistory() {
        KeyCipher cipher = KeyCipher.instance;
        if (cipher == null) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("wwapp", 0);

        SharedPreferences.Editor editor = preferences.edit();
        for (int index = 0; index < this.history.size(); index++) {
            // Reads keys with the "_encrypted" suffix that savePreferences writes, e.g. index 3
            // gives "key_id_history_03_encrypted".
            String dataHash = preferences.getString(String.format(Locale.getDefault(), "%s%02d%s", "key_id_history_",index, "_encrypted"), "");
            // The stored id is needed to build the per-device password key, so it must be
            // decrypted before anything is removed.
            String deviceId = cipher.decrypt(dataHash);

            // Only the indexed id key and the id's password key are removed when the decrypted id
            // is non-empty.
            if (!deviceId.isEmpty()) {
                // delete
                editor.remove(String.format(Locale.getDefault(), "%s%02d%s","key_id_history_",index, "_encrypted"));
                editor.remove(deviceId + "_password_encrypted");
            }
        }

        // save changes
        editor.apply();
    }

    /**
     * Returns the position of the first entry whose name equals deviceName, or -1 when none
     * matches. For example, names [a, b, b] with "b" give 1.
     */
    public int findHistoryIndex(String deviceName) {
        for (int index = 0; index < this.history.entries.size(); index++) {
            SavedDevice entry = this.history.entries.get(index);
            if (entry.name.equals(deviceName)) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Writes each history entry under its index, starting from the last one. With three entries,
     * indexes 2, 1 and 0 are written in that order. Per-device keys are built from the plain id,
     * for example "dev_auto".
     */
    public void savePreferences() {
        KeyCipher cipher = KeyCipher.instance;
        if (cipher == null) {
            return;
        }

        SharedPreferences preferences = this.context.getSharedPreferences("wwapp", 0);

        // device history list
        SharedPreferences.Editor editor = preferences.edit();

        for (int index = this.history.size(); index > 0; index--) {
            String deviceId = this.history.getEntry(index - 1).name;

            String hashedDeviceId = cipher.encrypt(deviceId);

            editor.putString(String.format(Locale.getDefault(), "%s%02d%s", "key_id_history_", (index - 1), "_encrypted"), hashedDeviceId);

            String password = cipher.encrypt(this.history.getEntry(index - 1).address);
            // The device address is stored encrypted under the password key, which is the same key
            // clearHistory removes.
            editor.putString(deviceId + "_password_encrypted", password);
            editor.putBoolean(deviceId + "_auto", this.history.getEntry(index - 1).autoLogin);
            editor.putBoolean(deviceId + "_checkbox", this.history.getEntry(index - 1).rememberPassword);
        }

        // terms of use
        editor.putBoolean("isTermsOfUse", this.termsAccepted);

        // temperature unit
        editor.putBoolean("TempUnit", (this.temperatureUnit == TemperatureUnit.Celsius ? true : false));

        // save changes
        editor.apply();
    }
}
