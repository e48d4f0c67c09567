/*
 * Static helpers for building strings, appending an XML parser's position description, parsing a
 * map into a ResponseParser, registering a touch listener under a view-id-to-tag map, and testing
 * a parsed number against a list.
 */
package app.util.text;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.banner.FanSpeedPopup;
import app.thermostat.codec.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TextHelper {

    public static String concatWithFragment(String prefix, Fragment frag, String suffix) {
        // Concatenation calls frag's toString, and a null fragment appears as "null".
        return prefix + frag + suffix;
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String concat3(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    public static String appendWithPosition(XmlPullParser p, StringBuilder b, String s) {
        b.append(p.getPositionDescription());
        b.append(s);
        return b.toString();
    }

    public static StringBuilder newBuilder(String s) {
        StringBuilder b = new StringBuilder();
        b.append(s);
        return b;
    }

    public static ResponseParser buildParams(HashMap params) {
        ResponseParser orig = new ResponseParser();
        orig.parseResponse(params);
        return orig;
    }

    public static void bindTouchListener(ImageView v, HashMap layout, String tag, FanSpeedPopup listener) {
        layout.put(v.getId(), tag);
        v.setOnTouchListener(listener);
    }

    public static boolean containsIntValue(String raw, ArrayList values) {
        // parseInt throws NumberFormatException on non-numeric text; the result is boxed to
        // Integer, so "7" matches an Integer 7 but not a Long 7.
        int intValue = Integer.parseInt(raw);
        return values.contains(intValue);
    }

}
