/*
 * Static helpers shared by the screens and the HTTP layer, holding no state beyond public static
 * fields that callers set. Log-in and log-out each build a PropertyRequest and hand it to
 * AppSession.connection.processSet on its environment, so the reply reaches the given listener
 * asynchronously. getUnitName reads cached basic info from AppSession.deviceRegistry. The label
 * helpers read strings through currentActivity, so it must be set before they run, and toColorKey
 * checks the session's temperature unit. encodeParams and buildRequest together turn a parameter
 * map into an OkHttp POST.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.remote.dispatch.ApiClient;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ResponseListener;
import app.thermostat.codec.DeviceLeaf;
import app.thermostat.codec.DeviceNode;
import app.thermostat.codec.DkSetting;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.ServerEndpoint;
import app.validation.CharacterClass;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.TemperatureUnit;
import c.a.a.a.j.device.profile.ControlMode;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * Static helpers shared by the screens and the HTTP layer: unit names, touch checks, the res/xml
 * key/value tables, colour keys and labels, the cloud log-in and log-out requests, and the cached
 * HTTP clients.
 */
public final class AppUtils {

    /** The activity the helpers that need a Context use; set by the screens when they start. */
    public static Activity currentActivity;
    /** Display density of currentActivity. */
    public static float density;

    /** Plain client, shared by NetworkTask and FallbackNetworkTask. */
    public static OkHttpClient plainClient;
    /** Client trusting the adapter CA, used by TrustedNetworkTask. */
    public static OkHttpClient sslClient;
    /** Client trusting the adapter CA, used for firmware uploads by TrustRetryTask. */
    public static OkHttpClient trustClient;
    /** Client for multipart posts from ApiClient.postMultipart. */
    public static OkHttpClient sharedClient;

    /**
     * Not instantiable; every member is static.
     */
    private AppUtils() {
    }

    /**
     * Logs in to the cloud server: sends DKLogin with the login id and password (and the demo
     * region when given) to the server endpoint. The dispatcher posts it to /common/login and the
     * reply goes to the listener. Every caller passes "" as the fourth argument; it is not sent.
     */
    public static void login(MainActivity activity, String loginId, String password, String reserved, String demoRegion, ResponseListener listener) {
        // A null demoRegion leaves "demoreg" out of the request, but an empty string is still sent
        // as a value.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", loginId);
        params.put("spw", password);
        if (demoRegion != null) {
            params.put("demoreg", demoRegion);
        }
        DkSetting setting = new DkSetting();
        setting.putParams(params);
        PropertyRequest request = new PropertyRequest();
        request.kind = RequestType.DKLogin;
        request.info = setting;
        request.listener = listener;
        AppSession.connection.processSet(AppSession.connection.environment, request);
    }

    /**
     * Logs out of the cloud server: sends DKLogout, which the dispatcher posts to /common/revoke.
     * The listener may be null.
     */
    public static void logout(MainActivity activity, ResponseListener listener) {
        // No info is attached, so the logout request carries only its kind and listener.
        PropertyRequest request = new PropertyRequest();
        request.kind = RequestType.DKLogout;
        request.listener = listener;
        AppSession.connection.processSet(AppSession.connection.environment, request);
    }

    /**
     * Name of a unit: the URL-encoded "name" of its cached basic info, decoded. "" when there is
     * none.
     */
    public static String getUnitName(DeviceNode unit) {
        // Stays "" if the lookup, the map, the "name" entry or the decoding fails, because every
        // exception is caught below. URLDecoder also turns '+' into a space, so "Living+Room"
        // reads "Living Room".
        String name = "";
        try {
            name = URLDecoder.decode(AppSession.deviceRegistry.lookup(unit, ApiRequestKind.DKBasicInfo).getMap().get("name"), "UTF-8");
        } catch (Exception e) {
            // The exception is dropped and name keeps its "" default.
            e.toString();
        }
        return name;
    }

    /**
     * True when the key maps to a non-null, non-empty value.
     */
    public static boolean hasValue(Map<String, String> map, String key) {
        String v;
        // containsKey is checked first. A key mapped to null or to "" counts as absent, so a map
        // holding "a" to "" gives false for "a".
        return map.containsKey(key) && !((v = map.get(key)) == null || v.isEmpty());
    }

    /**
     * True while the touch point (relative to the view) is inside the view's bounds.
     */
    public static Boolean isInsideOfView(MotionEvent event, View view) {
        float x = event.getX();
        float y = event.getY();
        // Bounds are half-open: on a 100-pixel-wide view x = 99.5 is inside and x = 100 is not.
        // getX and getY are relative to the view that got the event, not raw screen coordinates.
        return Boolean.valueOf(0 <= x && x < view.getWidth() && 0 <= y && y < view.getHeight());
    }

    /**
     * Screen size in pixels, {width, height}.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The default display fills the metrics object in place.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Reads a res/xml table (root map, children entry with attributes key and value) into a map
     * that keeps the table's order.
     */
    public static Map<String, String> loadXmlMap(Context context, int xmlId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        XmlResourceParser parser = context.getResources().getXml(xmlId);
        try {
            int event = parser.getEventType();
            // Walks every parse event up to END_DOCUMENT and ignores every tag except "entry", so
            // the root's name is never checked. A repeated key keeps its first position but takes
            // the last value, and a missing attribute is stored as a null key or value.
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG && parser.getName().equals("entry")) {
                    map.put(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "value"));
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // On a parse or read error, the entries read so far are returned.
            e.toString();
        } finally {
            // The parser is closed in every case, whether or not an error occurred.
            parser.close();
        }
        return map;
    }

    /**
     * After AUTH NG: true when the request went to the cloud server (the server endpoint or a unit
     * reached through it), where it means the account is locked out; false for a unit on the home
     * network, where it is an authentication error.
     */
    public static boolean isServerLockout(ApiClient client) {
        // A unit decides by its own info flag, and a DeviceLeaf by its deviceInfo. Any other
        // client, including null, gives false unless it is a ServerEndpoint.
        if (client instanceof DeviceNode) {
            return ((DeviceNode) client).info.useNodeIdName;
        }
        if (client instanceof DeviceLeaf) {
            return ((DeviceLeaf) client).deviceInfo.useNodeIdName;
        }
        return client instanceof ServerEndpoint;
    }

    /**
     * Password policy: does the text hold at least one character of the class?
     */
    public static boolean containsCharacterOf(CharacterClass characterClass, String text) {
        // Each character is tested alone with String.matches, which must match the whole
        // one-character string, so a pattern needing two characters never matches. With "[0-9]",
        // the text "ab3" returns true at index 2, and empty text returns false.
        for (int i = 0; i < text.length(); i++) {
            if (String.valueOf(text.charAt(i)).matches(characterClass.pattern)) {
                return true;
            }
        }
        return false;
    }

    public static String getLogTag() {
        return "AppUtils";
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * Writes the time of the last update into the label.
     */
    public static void updateRefreshTime(TextView label) {
        // DateFormat.getTimeFormat follows the device's locale and 12/24-hour setting, and new
        // Date() is the moment of the call.
        label.setText(android.text.format.DateFormat.getTimeFormat(label.getContext()).format(new Date()));
    }

    /**
     * Label of a power-saving control mode, as the mode radio buttons name it.
     */
    public static String getModeLabel(ControlMode mode) {
        // Every mode other than Auto and Schedule is labelled manual.
        switch (mode) {
            case Auto:
                return currentActivity.getString(R.string.demand_auto);
            case Schedule:
                return currentActivity.getString(R.string.demand_schedule_setting);
            default:
                return currentActivity.getString(R.string.demand_manual);
        }
    }

    /**
     * Label of a maximum power level: 40 is Low, 50 Middle, 70 High (and the values between
     * them), below 40 Off.
     */
    public static String getMaxPowerLabel(int level) {
        // Checked from the top down, so each band starts at its lowest edge: 60 gives Middle, 45
        // gives Low, and 39 or a negative value gives Off.
        if (level >= 70) {
            return currentActivity.getString(R.string.demand_max_power_h);
        }
        if (level >= 50) {
            return currentActivity.getString(R.string.demand_max_power_m);
        }
        if (level >= 40) {
            return currentActivity.getString(R.string.demand_max_power_l);
        }
        return currentActivity.getString(R.string.demand_max_power_off);
    }

    /**
     * Colour name of an operating mode ("0" auto ... "5" humidify). For auto, cool and heat it is
     * the prefix that toColorKey completes ("AUTO", "COOL", "HEAT"); for fan, dry and humidify it
     * is the mode's own colour.
     */
    public static String getModeColorName(String mode) {
        // Any other string, such as "6", returns "".
        switch (mode) {
            case "0":
                return "AUTO";
            case "1":
                return "COOL";
            case "2":
                return "HEAT";
            case "3":
                return "circleView_fan_textColor";
            case "4":
                return "circleView_dry_textColor";
            case "5":
                return "circleView_humid_textColor";
            default:
                return "";
        }
    }

    /**
     * Colour-name suffix for a set temperature: in auto ("0") the relative values -2..2 (or L, M,
     * H) give "L", "M" or "H"; otherwise the temperature in whole degrees Celsius.
     */
    public static String toColorKey(String mode, String value) {
        // In auto mode, any value not listed, such as "3", falls through and is parsed as a
        // temperature, as in other modes.
        if (mode.equals("0")) {
            switch (value) {
                case "L":
                case "-2":
                case "-1":
                    return "L";
                case "M":
                case "0":
                    return "M";
                case "H":
                case "1":
                case "2":
                    return "H";
            }
        }
        try {
            // Outside Fahrenheit the number comes back as given: mode "1" with "24" gives "24".
            int degrees = Integer.parseInt(value);
            if (AppSession.getInstance().isFahrenheit()) {
                // The int cast truncates the converted value toward zero; it does not round.
                degrees = (int) TemperatureUnit.fahrenheitToCelsius(degrees);
            }
            return String.valueOf(degrees);
        } catch (NumberFormatException e) {
            // A non-numeric value is returned unchanged, so "--" stays "--".
            return value;
        }
    }

    /**
     * Number shown for a fan speed level: a unit with three steps uses levels 1, 3 and 5 and shows
     * them as 1, 2 and 3.
     */
    public static String levelLabel(String level, String steps) {
        // Integer division maps 1, 3 and 5 to 1, 2 and 3 (and 2 to 1, 4 to 2), and a non-numeric
        // level here throws NumberFormatException. Any other step count returns the level as
        // given.
        if ("3".equals(steps)) {
            return String.valueOf((Integer.parseInt(level) + 1) / 2);
        }
        return level;
    }

    public static ProgressDialog createProgressDialog(Activity activity) {
        // Neither the back key nor an outside touch closes it, so the code that shows it has to
        // dismiss it.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static List<View> getChildViews(ViewGroup group) {
        // A snapshot: views added to or removed from the group later do not appear in the list.
        ArrayList<View> children = new ArrayList<View>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    /**
     * Form body of the params, posted by ApiClient.requestAsync.
     */
    public static RequestBody encodeParams(Map<String, String> params) {
        // Fields are added in the map's iteration order, and FormBody form-URL-encodes each name
        // and value.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * POST of the body to the url with the X-Peldarel-UID header; with no session the uid is null
     * and no header is sent.
     */
    public static Request buildRequest(String url, String uid, RequestBody body) {
        // Always a POST, and header() replaces any earlier value of the same header.
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (uid != null) {
            builder.header("X-Peldarel-UID", uid);
        }
        return builder.build();
    }
}
