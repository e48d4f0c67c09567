/*
 * Builds and holds app-wide state from the "wwapp" preferences: a device UUID kept encrypted
 * through the shared KeyCipher, up to ten saved logins, the temperature unit, the region and its
 * time zone table. The constructor also creates the request dispatcher, device store, info builder
 * and device manager in static fields and links them to one DeviceInfoStore, so these statics hold
 * whatever the latest constructed session set. getCurrent chooses between the demo credentials and
 * the newest history entry, and needsFirmwareUpdate applies a per-chipset rule to the version a
 * device reported.
 */
package app.remote.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppUtils;
import app.core.DeviceManager;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.ErrorCode;
import c.a.a.a.j.device.ExtendedState;
import c.a.a.a.j.device.KeyCipher;
import c.a.a.a.j.device.Packet;
import c.a.a.a.j.device.TemperatureUnit;
import c.a.a.a.j.device.Vendor;
import peldarel.client.DeviceFilter;
import app.thermostat.codec.AppPreferences;
import app.thermostat.codec.ChipVendor;
import app.thermostat.codec.DemoCredentials;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.LoginRecord;
import app.thermostat.codec.Region;
import app.thermostat.codec.SavedDevice;
import app.thermostat.codec.ServerAddress;
import app.thermostat.codec.ServerEndpoint;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds app-wide state: preferences, the saved login history, the time zone
 * table and the shared request objects, which are exposed through static fields.
 */
public class AppSession {

    public static AppSession instance;
    /**
     * Guards the constructor's creation and linking of the static shared objects.
     */
    public static final Object lock;
    public boolean localAccess;
    public Context context;
    public SharedPreferences prefs;
    public TimeZoneTable timeZones;
    public String uuid;
    public Region region;
    public DemoCredentials demoState;
    public AppPreferences accountStore;
    /**
     * These four statics are shared app-wide, and each constructor call replaces all of them.
     */
    public static InfoBuilder sharedHolder;
    public static RequestDispatcher connection;
    public static DeviceManager client;
    public static DeviceInfoStore deviceRegistry;

    static {
        lock = new Object();
    }

    public AppSession(Context c) {
        localAccess = true;
        context = c;
        prefs = c.getSharedPreferences("wwapp", 0);

        // The cipher is created once per process; if loading the key store or creating the key
        // throws, the error is dropped and the cipher stays registered as the instance.
        if (KeyCipher.instance == null) {
            KeyCipher cipher = new KeyCipher(c);
            KeyCipher.instance = cipher;
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                cipher.keyStore = keyStore;
                cipher.createKey(keyStore, "WorldWideApp");
            } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
                e.toString();
            }
        }

        accountStore = new AppPreferences(c);
        demoState = new DemoCredentials();
        TemperatureUnit fahrenheit = TemperatureUnit.Fahrenheit;
        TemperatureUnit celsius = TemperatureUnit.Celsius;
        region = Region.fromCode(prefs.getString("region", "us"));
        TimeZoneTable tzTable = new TimeZoneTable(context, region);
        timeZones = tzTable;
        KeyCipher kc = KeyCipher.instance;
        uuid = kc.decrypt(prefs.getString("uuid", ""));

        // Accepts only five alphanumeric groups of 8, 4, 4, 4 and 12 characters; when the value is
        // empty or has another form, a fresh random UUID is generated and written back encrypted.
        Matcher matcher = Pattern.compile("^[0-9a-zA-Z]{8}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{12}$").matcher(uuid);
        if (uuid.equals("") || !matcher.find()) {
            uuid = UUID.randomUUID().toString();
            saveUuid();
        }

        // Load the saved login history (newest last, each inserted at the front)
        KeyCipher historyCipher = KeyCipher.instance;
        if (historyCipher != null) {
            SharedPreferences history = accountStore.context.getSharedPreferences("wwapp", 0);
            // Slots are read from 09 down to 00 and each kept entry is inserted at the front, so
            // slot 00 ends up first, e.g. filled slots 00 and 03 give the list [00, 03]; an entry
            // is skipped when its name or its stored password value is empty.
            for (int index = 9; index >= 0; index--) {
                SavedDevice saved = new SavedDevice();
                // For example, index 3 reads the key key_id_history_03_encrypted, and that entry's
                // password is read from the id followed by _password_encrypted.
                String id = historyCipher.decrypt(history.getString(
                        String.format(Locale.getDefault(), "%s%02d%s", "key_id_history_", index, "_encrypted"), ""));
                saved.name = id;
                saved.address = historyCipher.decrypt(history.getString(id + "_password_encrypted", ""));
                saved.autoLogin = history.getBoolean(id + "_auto", false);
                saved.rememberPassword = history.getBoolean(id + "_checkbox", false);
                if (!saved.name.equals("") && !saved.address.equals("")) {
                    accountStore.history.entries.add(0, saved);
                }
            }
            accountStore.termsAccepted = history.getBoolean("isTermsOfUse", false);
            // A stored TempUnit of true means Celsius; when the key is missing, the default is
            // whether the us region's device unit is Celsius.
            accountStore.temperatureUnit = history.getBoolean("TempUnit",
                    TemperatureUnit.fromDevice(Region.fromCode("us")) == celsius) ? celsius : fahrenheit;
        }

        // Fall back to the older key names when nothing was loaded
        if (accountStore.history.entries.isEmpty()) {
            KeyCipher legacyCipher = KeyCipher.instance;
            if (legacyCipher != null) {
                SharedPreferences history = accountStore.context.getSharedPreferences("wwapp", 0);
                for (int index = 9; index >= 0; index--) {
                    SavedDevice saved = new SavedDevice();
                    // Legacy keys drop the _encrypted suffix, e.g. key_id_history_03 and the id
                    // followed by _password.
                    String id = legacyCipher.decrypt(history.getString(
                            String.format(Locale.getDefault(), "%s%02d", "key_id_history_", index), ""));
                    saved.name = id;
                    saved.address = legacyCipher.decrypt(history.getString(id + "_password", ""));
                    saved.autoLogin = history.getBoolean(id + "_auto", false);
                    saved.rememberPassword = history.getBoolean(id + "_checkbox", false);
                    if (!saved.name.equals("") && !saved.address.equals("")) {
                        accountStore.history.entries.add(0, saved);
                    }
                }
                accountStore.termsAccepted = history.getBoolean("isTermsOfUse", false);
                // The same mapping written the other way round: false gives Fahrenheit and true
                // gives Celsius.
                accountStore.temperatureUnit = !history.getBoolean("TempUnit",
                        TemperatureUnit.fromDevice(Region.fromCode("us")) == celsius) ? fahrenheit : celsius;
            }
        }

        Region currentRegion = region;
        DeviceFilter devicesSearch = new DeviceFilter(currentRegion);
        ServerAddress srvAddr = new ServerAddress(currentRegion, true);
        ServerEndpoint srvEndpoint = new ServerEndpoint(srvAddr, Vendor.Peldarel);
        // Creating and linking under the class lock means code that locks on the same object never
        // sees only some of them set; the dispatcher's connection monitor, the builder's cache and
        // the manager's shared store all end up pointing at the one DeviceInfoStore.
        synchronized (AppSession.lock) {
            connection = new RequestDispatcher(context, srvEndpoint);
            deviceRegistry = new DeviceInfoStore();
            sharedHolder = new InfoBuilder();
            client = new DeviceManager(srvEndpoint, devicesSearch);
            RequestDispatcher.connectionMonitor = deviceRegistry;
            InfoBuilder holder = sharedHolder;
            DeviceInfoStore store = deviceRegistry;
            synchronized (holder) {
                holder.cache = store;
            }
            DeviceManager.sharedStore = deviceRegistry;
            ErrorCode.region = region;
        }
    }

    /**
     * Resets the login record of the entry getCurrent returns: both entry values become empty,
     * both counts -1 and the timestamp null; nothing changes when that entry has no record.
     */
    public void clearSelectedState() {
        LoginRecord state = getCurrent().loginRecord;
        if (state != null) {
            state.primaryEntry.value = "";
            state.primaryEntry.count = -1;
            state.secondaryEntry.value = "";
            state.secondaryEntry.count = -1;
            state.timestamp = null;
        }
    }

    public static synchronized AppSession getInstance() {
        return AppSession.instance;
    }

    /**
     * In demo mode this returns the demo credentials; otherwise it returns history entry 0, which
     * the constructor and saveHistory keep as the newest login.
     */
    public SavedDevice getCurrent() {
        if (demoState.demoEnabled) {
            return demoState.credentials;
        }
        return accountStore.history.getEntry(0);
    }

    public boolean isCelsius() {
        return accountStore.temperatureUnit == TemperatureUnit.Celsius;
    }

    public boolean isFahrenheit() {
        return accountStore.temperatureUnit == TemperatureUnit.Fahrenheit;
    }

    /**
     * True in demo mode, or once setTermsAccepted has set accountStore.enabled outside demo mode.
     */
    public boolean isUnlocked() {
        return demoState.demoEnabled || accountStore.enabled;
    }

    /**
     * Returns true only when the device's basic info has a ver value, the packet is a DeviceNode
     * and its chipset's rule finds the version too old; every other case returns false, including
     * a version part that is not a number.
     */
    public boolean needsFirmwareUpdate(Packet auth) {
        HashMap<String, String> v = deviceRegistry.lookupQueried(auth, ApiRequestKind.DKBasicInfo).getMap();
        boolean hasVersion = AppUtils.hasValue(v, "ver");
        if (hasVersion && auth instanceof DeviceNode) {
            DeviceNode device = (DeviceNode) auth;
            String ver = v.get("ver");
            ChipVendor chipset = device.info.chipset;

            // The ver values are compared part by part as numbers ("0_10_0" is after "0_9_0").
            try {
            // Chipset 0 needs a pv value and a ver below 0_0_1, and chipset 1 a ver below 3_4_2;
            // e.g. 3_4_1 gives 1 - 2 = -1 at the last part, so an update is needed.
            switch (chipset.ordinal()) {
                case 0:
                    if (!AppUtils.hasValue(v, "pv")) {
                        return false;
                    }
                    if (compareVersion(ver, "0_0_1") < 0) {
                        return true;
                    }
                    break;
                case 1:
                    if (compareVersion(ver, "3_4_2") < 0) {
                        return true;
                    }
                    break;
                case 2: {
                    // Stays -1 when the DKNetFixed lookup yields null, so it can never equal the
                    // unsigned bundled version read below.
                    int fixedVersion = -1;
                    try {
                        fixedVersion = ((ExtendedState) deviceRegistry.lookupQueried(auth, ApiRequestKind.DKNetFixed)).checksum;
                    } catch (NullPointerException e) {
                    }
                    // Read the bundled firmware version from the end of the asset file
                    Context ctx = this.context;
                    String[] files = new String[0];
                    try {
                        files = ctx.getAssets().list("STMicroWireless/2_9_0");
                    } catch (IOException e) {
                    }
                    int firmwareVersion = 0;
                    // With no file in the asset folder the bundled version stays 0.
                    if (files.length != 0) {
                        InputStream is = null;
                        try {
                            is = ctx.getAssets().open("STMicroWireless/2_9_0/" + files[0]);
                            byte[] b = new byte[2];
                            is.skip(is.available() - 14);
                            is.read(b, 0, 2);
                            // The two bytes read 14 bytes before the end form an unsigned
                            // little-endian 16-bit value, e.g. 0x34 0x12 gives 0x1234 = 4660; any
                            // read error leaves 0.
                            firmwareVersion = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
                        } catch (Exception e) {
                            firmwareVersion = 0;
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                    int bundledVersion = Integer.parseInt(Integer.toString(firmwareVersion));
                    if (compareVersion(ver, "2_9_0") < 0) {
                        return true;
                    }
                    // At exactly 2_9_0 an update is still needed when the device does not use its
                    // node id as its name and its DKNetFixed checksum differs from the bundled
                    // version.
                    if (compareVersion(ver, "2_9_0") == 0 && !device.info.useNodeIdName && fixedVersion != bundledVersion) {
                        return true;
                    }
                    break;
                }
                case 3:
                case 4: {
                    // Compare underscore-separated version segments against the minimum version
                    if (ver == null || ver.isEmpty()) {
                        return false;
                    }
                    String[] deviceParts = ver.split("_", -1);
                    // Generation4 needs at least 1_10_3 and the other chipset at least 0_0_1;
                    // splitting with -1 keeps trailing empty parts, so 1_10_ gives three parts,
                    // the last one empty.
                    String[] minParts = (chipset == ChipVendor.Generation4 ? "1_10_3" : "0_0_1").split("_", -1);
                    boolean hasPunct = false;
                    // A part containing any punctuation character, such as . or -, makes the
                    // method return false.
                    for (String part : deviceParts) {
                        try {
                            if (Pattern.compile("\\p{Punct}").matcher(part).find()) {
                                hasPunct = true;
                                break;
                            }
                        } catch (PatternSyntaxException e) {
                            e.toString();
                        }
                    }
                    if (hasPunct) {
                        return false;
                    }
                    // A version with fewer parts than the minimum counts as too old; otherwise the
                    // first parts are compared as numbers and the first difference decides, e.g.
                    // 1_9_8 against 1_10_3 stops at 9 < 10 and returns true, while 1_10_3_0
                    // matches every compared part and returns false; an empty or non-numeric part
                    // returns false.
                    if (deviceParts.length >= minParts.length) {
                        try {
                            int count = deviceParts.length > minParts.length ? minParts.length : deviceParts.length;
                            for (int i = 0; i < count; i++) {
                                int current = Integer.parseInt(deviceParts[i]);
                                int minimum = Integer.parseInt(minParts[i]);
                                if (current != minimum) {
                                    return current < minimum;
                                }
                            }
                            return false;
                        } catch (NumberFormatException e) {
                            e.toString();
                            return false;
                        }
                    }
                    return true;
                }
                default:
                    break;
            }
            } catch (NumberFormatException e) {
                e.toString();
                return false;
            }
        }
        return false;
    }

    /**
     * Compares underscore-separated versions part by part as integers and returns the first
     * nonzero difference, or the difference in part count when one version is a prefix of the
     * other, e.g. 3_4 against 3_4_2 gives -1; a non-numeric part throws NumberFormatException.
     */
    static int compareVersion(String a, String b) {
        String[] x = a.split("_"), y = b.split("_");
        for (int i = 0; i < x.length && i < y.length; i++) {
            int d = Integer.parseInt(x[i]) - Integer.parseInt(y[i]);
            if (d != 0) return d;
        }
        return x.length - y.length;
    }

    /**
     * Encrypts the current uuid with the shared cipher and writes it under the uuid key; apply
     * stores it without waiting for the disk write.
     */
    public void saveUuid() {
        KeyCipher kc = KeyCipher.instance;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uuid", kc.encrypt(uuid));
        editor.apply();
    }

    /**
     * Turning demo mode off resets the demo credentials to the fixed DEMO entry; in both
     * directions the device manager's list is cleared, so no devices from the previous mode
     * remain.
     */
    public void setDemoMode(boolean isChecked) {
        demoState.demoEnabled = isChecked;
        if (!isChecked) {
            demoState.credentials = new SavedDevice();
            demoState.credentials.name = "DEMO";
            demoState.credentials.address = "12345678";
            demoState.credentials.autoLogin = false;
        }
        client.devices.clear();
    }

    /**
     * Ignored in demo mode; otherwise this sets the flag that isUnlocked reads and clears the
     * device list.
     */
    public void setTermsAccepted(boolean isChecked) {
        if (!demoState.demoEnabled) {
            accountStore.enabled = isChecked;
            client.devices.clear();
        }
    }

    /**
     * Records a login. A call with both name and id null is ignored, and any existing entry with
     * the same name is removed first; the new entry then becomes the demo credentials in demo
     * mode, or entry 0 of the history otherwise.
     */
    public void saveHistory(String d, String id, boolean auto, boolean rem, LoginRecord state) {
        if (d == null && id == null) {
            return;
        }
        ArrayList<SavedDevice> items = accountStore.history.entries;
        SavedDevice device = new SavedDevice();
        device.name = d;
        device.address = id;
        device.autoLogin = auto;
        device.rememberPassword = rem;
        device.loginRecord = state;
        for (int i = 0; i < items.size(); i++) {
            if (d != null && d.equals(items.get(i).name)) {
                accountStore.history.entries.remove(accountStore.findHistoryIndex(items.get(i).name));
            }
        }
        if (demoState.demoEnabled) {
            demoState.credentials = device;
        } else {
            // Dropping index 9 before inserting keeps at most ten entries, which matches the ten
            // slots 00 to 09 the constructor reads.
            if (accountStore.history.entries.size() > 9) {
                accountStore.history.entries.remove(9);
            }
            accountStore.history.entries.add(0, device);
        }
        accountStore.history.entries.size();
    }
}
