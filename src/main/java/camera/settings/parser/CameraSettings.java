/*
 * Turns a flat map of string settings into the options, current values and ranges a caller shows
 * for each OperationMode. The constructor keeps the map and copies its "cpv" entry into cpvMode.
 * That value, the "reg" region entry and, in places, the "qa" subtype then choose which keys and
 * rules apply. Results come back as ListHolder objects (an item list plus a chosen value), Quad
 * ranges or booleans, with small static helpers decoding two-character codes and numeric text.
 * Missing or malformed entries usually end in a fixed fallback such as 0, -99, 10 or a None code,
 * caught inside the method that reads them.
 */
package camera.settings.parser;

import android.text.TextUtils;

import app.util.AppUtils;
import app.core.AirSettingsMapper;
import app.remote.dispatch.ListHolder;
import app.remote.dispatch.Quad;
import app.remote.dispatch.ResultHolder;
import app.remote.dispatch.SettingsSource;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads every setting from the inherited values map, which the constructor fills; no method here
 * writes to that map.
 */
public class CameraSettings extends ResultHolder implements SettingsSource {
    /**
     * Stays "" when the map has no "cpv" key, so every switch on cpvMode then takes its default
     * branch or no branch at all. It is read once in the constructor, so later changes to the
     * map's "cpv" entry are not seen.
     */
    public String cpvMode = "";
    /**
     * Model codes matched exactly against the "model" entry. Membership adds option 5 in
     * getDefaultHumidity and is required by isHumiditySupported, both for cpvMode "1". getAfModes
     * checks the same codes through its own local copy, so a change here does not reach it.
     */
    public ArrayList<String> supportedModels = new ArrayList<>(Arrays.asList(
            "097A",
            "097B",
            "097C",
            "097D",
            "097E",
            "0980",
            "0981",
            "0982",
            "0983",
            "0984",
            "0985",
            "0986",
            "0987",
            "0988",
            "09B5",
            "09BC",
            "09BD",
            "09BE",
            "09BF",
            "09C0",
            "09C1",
            "09C2",
            "09C3",
            "09C4",
            "0A12",
            "0A13"
    ));

    /**
     * Keeps a reference to the caller's map rather than a copy, so later edits to that map change
     * what the getters return, except cpvMode, which is captured here.
     */
    public CameraSettings(HashMap<String, String> values) {
        super();
        this.values = values;
        if (this.values.containsKey("cpv")) {
            this.cpvMode = this.values.get("cpv");
        }
    }

    // Returns the single character at the given position, or "" when the value is too short.
    public static String splitCharAt(String in, int at) {
        // An empty or one-character value is rejected outright, so a single digit never counts as
        // a code.
        if (in.length() < 2) {
            return "";
        }
        // Splitting on the empty pattern yields one entry per character; if an empty first entry
        // also appears, the remove below drops it so index 0 is the first character. For "3S", at
        // 0 gives "3" and at 1 gives "S". Callers pass 0 or 1; an index past the last character
        // would throw.
        String[] parts = in.split("");
        ArrayList<String> cleanParts = new ArrayList<>(Arrays.asList(parts));
        cleanParts.remove("");
        if (cleanParts.size() < 2) {
            return "";
        }
        return cleanParts.get(at);
    }

    /**
     * Decodes the first character of a pair: "-" is -9, the letters S, N, C and A become 20 to 23,
     * digit text is read as its number, and anything else, including "", is -99. For example "4"
     * gives 4 and "X" gives -99.
     */
    public static int parseWideCode(String code) {
        switch (code) {
            case "-":
                return -9;
            case "S":
                return 20;
            case "N":
                return 21;
            case "C":
                return 22;
            case "A":
                return 23;
            default:
                try {
                    return Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    // The exception is discarded and control continues to the -99 return below.
                    e.toString();
                }
                return -99;
        }
    }

    /**
     * Decodes the second character of a pair: "-" is -9, "S" is 10, "A" is 11, digit text is its
     * number, and everything else, including "N", "C" and "", is -99.
     */
    public static int parseSignedCode(String code) {
        switch (code) {
            case "-":
                return -9;
            case "S":
                return 10;
            case "A":
                return 11;
            default:
                try {
                    return Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    e.toString();
                }
                return -99;
        }
    }

    /**
     * True only when the key is present and maps to non-null, non-empty text; a single space still
     * counts as a value.
     */
    public final boolean hasValue(String key) {
        String v;
        return this.values.containsKey(key) && !((v = this.values.get(key)) == null || v.isEmpty());
    }

    /**
     * The value is scaled to tenths and rounded, so "25.5" gives 255. Unparsable text falls back
     * to defaultValue.
     */
    public final int getScaledValue(String key, int defaultValue) {
        if (hasValue(key)) {
            try {
                // Math.round yields a long that is narrowed to int. "21" becomes 210, and "-3.25"
                // becomes -32 because halves round upward.
                return (int) Math.round(Double.parseDouble(this.values.get(key)) * 10);
            } catch (NumberFormatException e) {
                e.toString();
            }
        }
        return defaultValue;
    }

    // Position 0 holds the up/down code, position 1 the left/right code.
    public final int getNdfdCode(OperationMode mode, int position) {
        String code;
        // Each mode reads its own key: Auto ndfd1, Dry ndfd2, Cool ndfd3, Heat ndfd4, Fan ndfd6. A
        // missing key returns 0 at once, and any other mode, such as Humidity, reaches the default
        // with "" and also returns 0.
        switch (mode) {
            case Auto:
                if (!AppUtils.hasValue(values, "ndfd1")) {
                    return 0;
                }
                code = splitCharAt(this.values.get("ndfd1"), position);
                break;
            case Dry:
                if (!AppUtils.hasValue(values, "ndfd2")) {
                    return 0;
                }
                code = splitCharAt(this.values.get("ndfd2"), position);
                break;
            case Cool:
                if (!AppUtils.hasValue(values, "ndfd3")) {
                    return 0;
                }
                code = splitCharAt(this.values.get("ndfd3"), position);
                break;
            case Heat:
                if (!AppUtils.hasValue(values, "ndfd4")) {
                    return 0;
                }
                code = splitCharAt(this.values.get("ndfd4"), position);
                break;
            case Fan:
                if (!AppUtils.hasValue(values, "ndfd6")) {
                    return 0;
                }
                code = splitCharAt(this.values.get("ndfd6"), position);
                break;
            default:
                code = "";
                break;
        }
        // Values shorter than two characters come back from splitCharAt as "" and end here as 0.
        if (code.isEmpty()) {
            return 0;
        }
        // Position 0 uses the wide table and any other position the signed table, so "3S" gives 3
        // for position 0 and 10 for position 1.
        if (position == 0) {
            return parseWideCode(code);
        }
        return parseSignedCode(code);
    }

    /**
     * An empty or null entry returns 0 before any decoding. Unlike getNdfdCode, a one-character
     * value is not turned into 0 here: both characters decode from "" to -99, and those two -99
     * values still go to the encoder.
     */
    public static int readCodeValue(String key, Map<String, String> values, CameraSettings settings) {
        String data = values.get(key);
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        String left = splitCharAt(data, 0);
        String right = splitCharAt(data, 1);
        // The encoder answers with text, which is read back as a base-10 int; anything unparsable
        // leaves 0.
        String settingsResult = AirSettingsMapper.encodeFanSettings(parseWideCode(left), parseSignedCode(right), settings);
        int settingsResultCode = 0;
        try {
            settingsResultCode = Integer.parseInt(settingsResult);
        } catch (NumberFormatException e) {
            e.toString();
        }
        return settingsResultCode;
    }

    /**
     * Appends to whatever the list already holds and never clears it, so callers add their own
     * leading entries first.
     */
    public final void fillFrameRateSteps(ListHolder<Integer> list) {
        int si;
        // Without "frate_steps" all five steps 1 to 5 are offered. With it, "2" gives 1 and 5, "3"
        // gives 1, 3 and 5, and "5" gives 1 to 5; an empty, null, other or unparsable value adds
        // nothing.
        if (this.values.containsKey("frate_steps")) {
            String fl = this.values.get("frate_steps");
            if (fl == null || fl.isEmpty()) {
                return;
            }
            try {
                si = Integer.parseInt(fl);
                switch (si) {
                    case 2:
                        list.items.add(1);
                        list.items.add(5);
                        break;
                    case 3:
                        list.items.add(1);
                        list.items.add(3);
                        list.items.add(5);
                        break;
                    case 5:
                        list.items.add(1);
                        list.items.add(2);
                        list.items.add(3);
                        list.items.add(4);
                        list.items.add(5);
                        break;
                }
            } catch (NumberFormatException e) {
                e.toString();
            }
        } else {
            list.items.add(1);
            list.items.add(2);
            list.items.add(3);
            list.items.add(4);
            list.items.add(5);
        }
    }

    /**
     * True only for the exact, case-sensitive text "qa"; an absent, null or empty subtype is
     * false.
     */
    public boolean isQaSubtype() {
        if (this.values.containsKey("subtype")) {
            String subtype = this.values.get("subtype");
            if (subtype == null || subtype.isEmpty()) {
                return false;
            }
            return subtype.equals("qa");
        }
        return false;
    }

    /**
     * A missing "model_type" makes get return null, and the NullPointerException from equals is
     * turned into false.
     */
    public boolean isModelTypeC() {
        try {
            String model = this.values.get("model_type");
            return model.equals("C");
        } catch (NullPointerException ex) {
            return false;
        }
    }

    /**
     * A missing "reg" or the region "jp" means no frame rate. "th" and "us" on a qa unit are
     * supported when auto or silent frame rate is on, or when fillFrameRateSteps yields at least
     * one step. Every other case needs "en_frate" to be exactly "1".
     */
    @Override
    public boolean isFrameRateSupported() {
        if (!AppUtils.hasValue(values, "reg")) {
            return false;
        }
        // The default label sits first, but switch matching is by label, so "th", "us" and "jp"
        // still reach their own cases.
        switch (this.values.get("reg")) {
            default:
                return AppUtils.hasValue(values, "en_frate") && this.values.get("en_frate").equals("1");
            case "th":
            case "us":
                if (isQaSubtype()) {
                    // isAutoFrameRate is true when "en_frate_auto" is absent, and
                    // isSilentFrameRate is true when "en_frate_silent" is absent or empty, so a qa
                    // unit with neither key returns true here.
                    if (isAutoFrameRate() || isSilentFrameRate()) {
                        return true;
                    }
                    // A throwaway list, used only to count the steps fillFrameRateSteps would add.
                    ListHolder list = new ListHolder();
                    fillFrameRateSteps(list);
                    return list.items.size() > 0;
                }
                return AppUtils.hasValue(values, "en_frate") && this.values.get("en_frate").equals("1");
            case "jp":
                return false;
        }

    }

    /**
     * Builds a list of numeric codes from cpvMode; only the default branch and the catch set
     * value, to 0. For cpvMode "2" with "humd" "1" and "land" "0", the list is 0, 1, 2, 3, 4, 5
     * and 7.
     */
    @Override
    public ListHolder getDefaultHumidity() {
        ListHolder floats = new ListHolder();
        try {
            switch (this.cpvMode) {
                case "0":
                    floats.items.add(0);
                    floats.items.add(1);
                    floats.items.add(2);
                    floats.items.add(3);
                    floats.items.add(4);
                    floats.items.add(7);
                    break;
                case "1":
                    floats.items.add(0);
                    floats.items.add(1);
                    floats.items.add(2);
                    floats.items.add(3);
                    floats.items.add(4);
                    // Option 5 needs the model to be in supportedModels; a missing model is simply
                    // not found in the list.
                    if (this.supportedModels.contains(this.values.get("model"))) {
                        floats.items.add(5);
                    }
                    floats.items.add(6);
                    floats.items.add(7);
                    break;
                case "2":
                case "3":
                    floats.items.add(0);
                    floats.items.add(1);
                    floats.items.add(2);
                    floats.items.add(3);
                    floats.items.add(4);
                    // A missing "humd" or "land" throws here. The catch then keeps the codes added
                    // so far, such as 0 to 4, and sets value to 0.
                    if (this.values.get("humd").equals("1")) {
                        floats.items.add(5);
                    }
                    if (this.values.get("land").equals("1")) {
                        floats.items.add(6);
                    }
                    floats.items.add(7);
                    break;
                // Any other cpvMode, including the "" used when "cpv" is absent, yields an empty
                // list with value 0.
                default:
                    floats.value = 0;
                    return floats;
            }
        } catch (NullPointerException ex) {
            floats.value = 0;
        }
        return floats;
    }

    /**
     * Modes map to Auto dfd1, Dry dfd2, Cool dfd3, Heat dfd4, Fan dfd6 and Humidity dfdh. A mode
     * outside these returns -99. A listed mode with a missing or non-numeric value returns 0,
     * because Integer.parseInt rejects both null and non-digit text.
     */
    public final int getDfdValue(OperationMode mode) {
        int result = 0;
        try {
            String dfd;
            switch (mode) {
                default:
                    return -99;
                case Dry:
                    dfd = this.values.get("dfd2");
                    break;
                case Fan:
                    dfd = this.values.get("dfd6");
                    break;
                case Humidity:
                    dfd = this.values.get("dfdh");
                    break;
                case Auto:
                    dfd = this.values.get("dfd1");
                    break;
                case Cool:
                    dfd = this.values.get("dfd3");
                    break;
                case Heat:
                    dfd = this.values.get("dfd4");
                    break;

            }
            result = Integer.parseInt(dfd);
        } catch (NullPointerException | NumberFormatException ex) {
            result = 0;
        }
        return result;
    }

    /**
     * Dry always gives 10 without reading the map. The other listed modes parse their own key
     * (Auto dfr1, Cool dfr3, Heat dfr4, Fan dfr6, Humidity dfrh) as a number. "A" reads as 10 and
     * "B" as 11, the codes getFrameRate lists for its auto and silent entries; any other text
     * leaves -99, as does an unlisted mode.
     */
    public final int getDfrValue(OperationMode mode) {
        int result = -99;
        try {
            String dfr;
            switch (mode) {
                default:
                    result = -99;
                    break;
                case Dry:
                    result = 10;
                    break;
                case Fan:
                    // When the key is missing, parseInt throws NumberFormatException for the null,
                    // then dfr.equals throws NullPointerException, and the outer catch turns that
                    // into 10. So an absent "dfr6" yields 10, not -99; the same holds for every
                    // other dfr key below.
                    try {
                        result = Integer.parseInt(this.values.get("dfr6"));
                    } catch (NumberFormatException ex) {
                        dfr = this.values.get("dfr6");
                        if (dfr.equals("A")) {
                            result = 10;
                        } else if (dfr.equals("B")) {
                            result = 11;
                        }
                    }
                    break;
                case Humidity:
                    try {
                        result = Integer.parseInt(this.values.get("dfrh"));
                    } catch (NumberFormatException ex) {
                        dfr = this.values.get("dfrh");
                        if (dfr.equals("A")) {
                            result = 10;
                        } else if (dfr.equals("B")) {
                            result = 11;
                        }
                    }
                    break;
                case Auto:
                    try {
                        result = Integer.parseInt(this.values.get("dfr1"));
                    } catch (NumberFormatException ex) {
                        dfr = this.values.get("dfr1");
                        if (dfr.equals("A")) {
                            result = 10;
                        } else if (dfr.equals("B")) {
                            result = 11;
                        }
                    }
                    break;
                case Cool:
                    try {
                        result = Integer.parseInt(this.values.get("dfr3"));
                    } catch (NumberFormatException ex) {
                        dfr = this.values.get("dfr3");
                        if (dfr.equals("A")) {
                            result = 10;
                        } else if (dfr.equals("B")) {
                            result = 11;
                        }
                    }
                    break;
                case Heat:
                    try {
                        result = Integer.parseInt(this.values.get("dfr4"));
                    } catch (NumberFormatException ex) {
                        dfr = this.values.get("dfr4");
                        if (dfr.equals("A")) {
                            result = 10;
                        } else if (dfr.equals("B")) {
                            result = 11;
                        }
                    }
            }
        } catch (NullPointerException ex) {
            result = 10;
        }
        return result;
    }

    @Override
    public boolean isHumiditySupported() {
        // Each cpvMode checks different keys; any cpvMode other than "1", "2" or "3" is
        // unsupported.
        String cpv = this.cpvMode;

        switch (cpv) {
            case "1":
                // cpvMode "1" is supported only for region "jp" with a model in supportedModels.
                if (!AppUtils.hasValue(this.values, "reg") || !this.values.get("reg").equals("jp")) {
                    return false;
                }
                return this.values.containsKey("model") && this.supportedModels.contains(this.values.get("model"));
            case "2":
            case "3":
                if (!AppUtils.hasValue(this.values, "s_humd")) {
                    return false;
                }

                try {
                    // "s_humd" is read in base 10 and any of its low eight bits counts, so "32" is
                    // supported and "256" is not, since 256 & 255 is 0.
                    int humd = Integer.parseInt(this.values.get("s_humd"), 10);
                    return (humd & 255) != 0;
                } catch (NumberFormatException e) {
                    e.toString();
                }
            default:
                return false;
        }
    }

    @Override
    public boolean isFocusDirSupported()
    {
        // Only the presence of "reg" is checked here; its value does not matter.
        if (!AppUtils.hasValue(this.values, "reg")) {
            return false;
        }

        // A qa unit needs "s_fdir" equal to "1", whatever cpvMode is.
        if (this.isQaSubtype()) {
            return AppUtils.hasValue(this.values, "s_fdir") && this.values.get("s_fdir").equals("1");
        } else {
            String cpv = this.cpvMode;
            switch(cpv) {
                case "0":
                case "1":
                    // cpvMode "0" and "1" also accept "3" for "s_fdir", while "2" and "3" look at
                    // "en_fdir" instead.
                    return AppUtils.hasValue(this.values, "s_fdir") && (this.values.get("s_fdir").equals("1") || this.values.get("s_fdir").equals("3"));
                case "2":
                case "3":
                    return AppUtils.hasValue(this.values, "en_fdir") && this.values.get("en_fdir").equals("1");
                default:
                    return false;
            }
        }
    }

    @Override
    public boolean isAutoFrameRate() {
        // True when the key is absent or holds "1"; a present but empty value is false.
        // isSilentFrameRate below differs by treating an empty value like an absent one.
        return (!this.values.containsKey("en_frate_auto")) || (this.hasValue("en_frate_auto") && this.values.get("en_frate_auto").equals("1"));
    }

    @Override
    public boolean isSilentFrameRate() {
        // An absent, null or empty value means on; any other text means on only if it is "1".
        if (hasValue("en_frate_silent")) {
            return this.values.get("en_frate_silent").equals("1");
        }
        return true;
    }

    @Override
    public boolean isFocusDir2Enabled() {
        // The constant-first equals keeps a null value from throwing.
        return AppUtils.hasValue(this.values, "en_fdir2") && "1".equals(this.values.get("en_fdir2"));
    }

    @Override
    public boolean hasUpDownFocus() {
        // "s_fdir_ud" is hexadecimal and only bit 0 matters, so "81" (129) is true and "80" (128)
        // is false. The 0xffff mask does not change bit 0, and unparsable text gives false.
        if (AppUtils.hasValue(this.values, "s_fdir_ud")) {
            String upDown = this.values.get("s_fdir_ud");
            try {
                int ud = Integer.parseInt(upDown, 16);
                return ((ud & 0xffff) & 1) == 1;
            } catch (NumberFormatException ex) {
                ex.toString();
            }
        }
        return false;
    }

    @Override
    public boolean hasLeftRightFocus() {
        // Same test as hasUpDownFocus, applied to the hexadecimal "s_fdir_lr".
        if (AppUtils.hasValue(this.values, "s_fdir_lr")) {
            String upDown = this.values.get("s_fdir_lr");
            try {
                int ud = Integer.parseInt(upDown, 16);
                return ((ud & 0xffff) & 1) == 1;
            } catch (NumberFormatException ex) {
                ex.toString();
            }
        }
        return false;
    }

    @Override
    public boolean isScheduleTimerOn() {
        // Both "1" and "2" count as on; a missing key throws on equals and is reported as false.
        try {
            String fl = this.values.get("en_scdltmr");
            return fl.equals("1") || fl.equals("2");
        } catch (NullPointerException ex) {
            return false;
        }
    }

    /**
     * Fallback for getUpDownFocus: options 20 and 0 with value 0. A new holder is built on each
     * call, so each caller gets its own instance.
     */
    public final ListHolder<Integer> defaultFocus() {
        ListHolder value = new ListHolder();
        value.items.add(20);
        value.items.add(0);
        value.value = 0;
        return value;
    }

    /**
     * Falls back to defaultFocus unless "s_fdir_ud" is present, "en_fdir2" is "1" and the mask
     * parses as hexadecimal. Bit 0 adds option 20. Bit 7 (128) requires "s_fdir_ud_step" between 0
     * and 5, and only a step of 5 adds options 1 to 5. The current value is the mode's ndfd code
     * at position 0.
     */
    public ListHolder<Integer> getUpDownFocus(OperationMode mode) {
        ListHolder holder = new ListHolder();
        if (!AppUtils.hasValue(this.values, "s_fdir_ud")) {
            return this.defaultFocus();
        }

        if (!this.isFocusDir2Enabled()) {
            return this.defaultFocus();
        }

        int upDown;
        try {
            upDown = Integer.parseInt(this.values.get("s_fdir_ud"), 16);
        } catch (NumberFormatException ex) {
            ex.toString();
            return this.defaultFocus();
        }

        int ud = (upDown & '\uffff') & 1;
        if (ud == 1) {
            holder.items.add(20);
        }

        // For "81" with step "5" the list becomes 20, 1, 2, 3, 4, 5.
        ud = ((upDown & '\uffff') & 128);
        if (ud == 128) {
            if (!AppUtils.hasValue(this.values, "s_fdir_ud_step")) {
                return this.defaultFocus();
            }

            int step;
            try {
                step = Integer.parseInt(this.values.get("s_fdir_ud_step"));
            } catch (NumberFormatException ex) {
                ex.toString();
                return this.defaultFocus();
            }

            // A missing, non-numeric or out-of-range step discards everything built so far and
            // returns defaultFocus, whose value is 0 rather than the ndfd code.
            if (step < 0 || step > 5) {
                return this.defaultFocus();
            }

            // Steps 0 to 4 pass the range check but add nothing.
            if (step == 5) {
                holder.items.add(1);
                holder.items.add(2);
                holder.items.add(3);
                holder.items.add(4);
                holder.items.add(5);
            }
        }

        // No options gives the single option 0, and a lone 20 gets 0 after it. So "01" yields 20,
        // 0, and "80" with step "3" yields just 0.
        if (holder.items.size() == 0) {
            holder.items.add(0);
        } else if (holder.items.size() == 1) {
            if (holder.items.contains(20)) {
                holder.items.add(0);
            }
        }

        // Unlike the early returns, this path takes its value from getNdfdCode; for example, an
        // "ndfd3" of "3S" in Cool mode gives 3.
        ud = this.getNdfdCode(mode, 0);
        holder.value = ud;
        return holder;
    }

    /**
     * Starts from option 0 with value 0 and returns that unchanged when "s_fdir_lr" is missing or
     * not hexadecimal; unlike getUpDownFocus it does not check "en_fdir2". Bit 0 adds option 10,
     * and the value is the mode's ndfd code at position 1. So "1" with an "ndfd1" of "4A" in Auto
     * mode gives options 0, 10 and value 11.
     */
    public ListHolder<Integer> getLeftRightFocus(OperationMode mode) {
        ListHolder help = new ListHolder();
        help.items.add(0);
        help.value = 0;
        if (!AppUtils.hasValue(this.values, "s_fdir_lr")) {
            return help;
        } else {
            int leftRight;
            try {
                leftRight = Integer.parseInt(this.values.get("s_fdir_lr"), 16);
            } catch (NumberFormatException ex) {
                ex.toString();
                return help;
            }

            leftRight = ((leftRight & '\uffff') & 1);
            if (leftRight == 1) {
                help.items.add(10);
            }

            int value = this.getNdfdCode(mode, 1);
            help.value = value;
            return help;
        }
    }

    /**
     * With "en_fdir2" set, options are 0, 1 (up/down), 2 (left/right) and 3 (both). The value is
     * encoded from the mode's "ndfd" pair, and Humidity keeps 0. Without "en_fdir2", cpvMode
     * decides, and the stored value comes from getDfdValue.
     */
    public ListHolder getFocusDirection(OperationMode mode) {
        ListHolder holder = new ListHolder();
        if (this.isFocusDir2Enabled()) {
            boolean upDown = false;
            boolean leftRight = false;
            int value = 0;
            // Option 0 is always offered in this branch. 1 and 2 follow the bit-0 tests on the
            // hexadecimal masks, and 3 is added only when both pass.
            holder.items.add(0);
            if (this.hasUpDownFocus()) {
                holder.items.add(1);
                upDown = true;
            }

            if (this.hasLeftRightFocus()) {
                holder.items.add(2);
                leftRight = true;
            }

            if (upDown && leftRight) {
                holder.items.add(3);
            }

            // Each listed mode encodes its own key (Auto ndfd1, Dry ndfd2, Cool ndfd3, Heat ndfd4,
            // Fan ndfd6) through readCodeValue, so an empty entry gives 0 and a one-character
            // entry sends -99 codes to the encoder.
            switch (mode) {
                case Dry:
                    value = readCodeValue("ndfd2", this.values, this);
                    break;
                case Fan:
                    value = readCodeValue("ndfd6", this.values, this);
                    break;
                case Heat:
                    value = readCodeValue("ndfd4", this.values, this);
                    break;
                case Auto:
                    value = readCodeValue("ndfd1", this.values, this);
                    break;
                case Cool:
                    value = readCodeValue("ndfd3", this.values, this);
            }

            holder.value = value;
        } else {
            int value;
            switch (this.cpvMode) {
                case "0":
                case "1":
                    // Only the exact "1" narrows the options to 0 and 1; any other or missing
                    // "s_fdir" breaks out to the four-option list after the switch.
                    if ("1".equals(this.values.get("s_fdir"))) {
                        holder.items.add(0);
                        holder.items.add(1);
                        value = this.getDfdValue(mode);
                        holder.value = value;
                        return holder;
                    }
                    break;
                case "2":
                case "3":
                    // A missing "en_fdir" returns an empty holder without setting value.
                    if (!AppUtils.hasValue(this.values, "en_fdir")) {
                        return holder;
                    }

                    // A present "en_fdir" other than "1" marks the feature off, with the single
                    // option -99 and value -99.
                    if (!"1".equals(this.values.get("en_fdir"))) {
                        holder.items.add(-99);
                        value = -99;
                        holder.value = value;
                        return holder;
                    }

                    if ("1".equals(this.values.get("s_fdir"))) {
                        holder.items.add(0);
                        holder.items.add(1);
                        value = this.getDfdValue(mode);
                        holder.value = value;
                        return holder;
                    }
                    break;
                // An unknown cpvMode, including "", is reported the same way as a disabled
                // feature.
                default:
                    holder.items.add(-99);
                    value = -99;
                    holder.value = value;
                    return holder;
            }

            // Reached only by cpvMode "0" to "3" when "s_fdir" is not "1": options 0 to 3, with
            // the value from getDfdValue.
            holder.items.add(0);
            holder.items.add(1);
            holder.items.add(2);
            holder.items.add(3);
            value = this.getDfdValue(mode);
            holder.value = value;
        }

        return holder;
    }

    /**
     * Builds option lists of FanSpeed codes and numeric levels from "reg", cpvMode, the mode and,
     * for cpvMode "2" or "3", the decimal bit mask in "s_humd". The value comes from the mode's
     * "dh" key when it is non-empty. Any NullPointerException or NumberFormatException, such as
     * from a missing "reg" or "dh" key, appends None to whatever was already added and sets None
     * as the value.
     */
    @Override
    public ListHolder getAfModes(OperationMode mode) {
        FanSpeed none = FanSpeed.None;
        FanSpeed unknown = FanSpeed.Unknown;
        FanSpeed off = FanSpeed.Off;
        FanSpeed auto_low = FanSpeed.Auto_Low;
        FanSpeed auto = FanSpeed.Auto;
        FanSpeed auto_high = FanSpeed.Auto_High;
        FanSpeed continuous = FanSpeed.Continuous;
        ListHolder holder = new ListHolder();

        // Take a jp unit with cpvMode "1", a listed model and no "dh1", in Auto mode. Off,
        // Auto_Low, Auto and Auto_High are added, then isEmpty throws on the null. The result is
        // those four followed by None, with value None.
        try {
            boolean isModelJP = this.values.get("reg").equals("jp");
            int humd;
            int humidity;
            if (isModelJP) {
                switch (this.cpvMode) {
                    case "0":
                        holder.add(none.getCode());
                        holder.setValue(none.getCode());
                        break;
                    case "1":
                        // Holds the same codes as supportedModels but is rebuilt on each call;
                        // edits to one list do not affect the other.
                        ArrayList<String> list = new ArrayList<>(Arrays.asList(
                                "097A",
                                "097B",
                                "097C",
                                "097D",
                                "097E",
                                "0980",
                                "0981",
                                "0982",
                                "0983",
                                "0984",
                                "0985",
                                "0986",
                                "0987",
                                "0988",
                                "09B5",
                                "09BC",
                                "09BD",
                                "09BE",
                                "09BF",
                                "09C0",
                                "09C1",
                                "09C2",
                                "09C3",
                                "09C4",
                                "0A12",
                                "0A13"));
                        switch (mode) {
                            case Auto:
                                if (!list.contains(this.values.get("model"))) {
                                    humidity = none.getCode();
                                    holder.add(humidity);
                                    holder.setValue(humidity);
                                } else {
                                    humidity = off.getCode();
                                    holder.add(humidity);
                                    holder.add(auto_low.getCode());
                                    holder.add(auto.getCode());
                                    holder.add(auto_high.getCode());
                                    // An empty "dh1" selects Auto; a missing one throws and ends
                                    // in the None fallback.
                                    humidity = this.values.get("dh1").isEmpty() ? auto.getCode() : Integer.parseInt(this.values.get("dh1"));
                                    holder.setValue(humidity);
                                }
                                break;
                            case Dry:
                                humidity = off.getCode();
                                holder.add(humidity);
                                holder.add(50);
                                holder.add(55);
                                holder.add(60);
                                holder.add(continuous.getCode());
                                // Dry offers Off, 50, 55, 60 and Continuous, with 50 as the value
                                // for an empty "dh2"; Cool offers the same list but defaults to
                                // Off.
                                humidity = this.values.get("dh2").isEmpty() ? 50 : Integer.parseInt(this.values.get("dh2"));
                                holder.setValue(humidity);
                                break;
                            case Cool:
                                humidity = off.getCode();
                                holder.add(humidity);
                                holder.add(50);
                                holder.add(55);
                                holder.add(60);
                                holder.add(continuous.getCode());
                                humidity = this.values.get("dh3").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dh3"));
                                holder.setValue(humidity);
                                break;
                            case Heat:
                                if (!list.contains(this.values.get("model"))) {
                                    humidity = none.getCode();
                                    holder.add(humidity);
                                    holder.setValue(humidity);
                                } else {
                                    // Heat on a listed model offers 40, 45, 50 and Continuous, and
                                    // an empty "dh4" gives Off as the value.
                                    holder.add(40);
                                    holder.add(45);
                                    holder.add(50);
                                    holder.add(continuous.getCode());
                                    humidity = this.values.get("dh4").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dh4"));
                                    holder.setValue(humidity);
                                }
                                break;
                            // Fan, Humidity and any other mode get only None.
                            default:
                                humidity = none.getCode();
                                holder.add(humidity);
                                holder.setValue(humidity);
                        }
                        break;
                    case "2":
                    case "3":
                        // "s_humd" is parsed as decimal here. Bits select modes: 1 Auto, 2
                        // Cool, 4 Heat, 16 Dry, 32 Humidity.
                        humidity = Integer.parseInt(this.values.get("s_humd"));
                        switch (mode) {
                            case Auto:
                                // For example, "19" (16 + 2 + 1) enables Auto, Cool and Dry here,
                                // while Heat and Humidity get None.
                                if ((humidity & 1) == 1) {
                                    holder.add(off.getCode());
                                    holder.add(auto_low.getCode());
                                    holder.add(auto.getCode());
                                    holder.add(auto_high.getCode());
                                    humd = this.values.get("dh1").isEmpty() ? auto.getCode() : Integer.parseInt(this.values.get("dh1"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            case Dry:
                                if ((humidity & 16) == 16) {
                                    holder.add(off.getCode());
                                    holder.add(50);
                                    holder.add(55);
                                    holder.add(60);
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dh2").isEmpty() ? 50 : Integer.parseInt(this.values.get("dh2"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            case Cool:
                                if ((humidity & 2) == 2) {
                                    holder.add(off.getCode());
                                    holder.add(50);
                                    holder.add(55);
                                    holder.add(60);
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dh3").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dh3"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            case Heat:
                                if ((humidity & 4) == 4) {
                                    holder.add(off.getCode());
                                    holder.add(40);
                                    holder.add(45);
                                    holder.add(50);
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dh4").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dh4"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            case Humidity:
                                // Humidity also requires "humd" to be "1". A missing "humd" falls
                                // to the None fallback.
                                if ((humidity & 32) == 32 && this.values.get("humd").equals("1")) {
                                    holder.add(off.getCode());
                                    holder.add(40);
                                    holder.add(45);
                                    holder.add(50);
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dhh").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dhh"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            // Fan has no bit of its own and lands here with None.
                            default:
                                holder.add(none.getCode());
                                holder.setValue(none.getCode());
                        }
                        break;
                    default:
                        holder.add(none.getCode());
                        holder.setValue(none.getCode());
                }
            } else {
                // Outside "jp", cpvMode "0" and "1" never offer options; only "2" and "3" read
                // "s_humd".
                switch (this.cpvMode) {
                    case "0":
                        holder.add(none.getCode());
                        holder.setValue(none.getCode());
                        break;
                    case "1":
                        holder.add(none.getCode());
                        holder.setValue(none.getCode());
                        break;
                    case "2":
                    case "3":
                        // humd first holds the bit mask and is then reused for the chosen value;
                        // each case tests the mask before overwriting it.
                        humd = Integer.parseInt(this.values.get("s_humd"));
                        switch (mode) {
                            // Unlike the jp branch, Auto here also offers Continuous, and an empty
                            // "dh1" gives Off, not Auto.
                            case Auto:
                                if ((humd & 1) == 1) {
                                    holder.add(off.getCode());
                                    holder.add(auto_low.getCode());
                                    holder.add(auto.getCode());
                                    holder.add(auto_high.getCode());
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dh1").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dh1"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            case Dry:
                                // The Dry and Humidity lists are Auto_Low, Auto, Auto_High and
                                // Continuous; Auto, Cool and Heat put Off in front of those four.
                                if ((humd & 16) == 16) {
                                    holder.add(auto_low.getCode());
                                    holder.add(auto.getCode());
                                    holder.add(auto_high.getCode());
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dh2").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dh2"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            case Cool:
                                if ((humd & 2) == 2) {
                                    holder.add(off.getCode());
                                    holder.add(auto_low.getCode());
                                    holder.add(auto.getCode());
                                    holder.add(auto_high.getCode());
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dh3").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dh3"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            case Heat:
                                if ((humd & 4) == 4) {
                                    holder.add(off.getCode());
                                    holder.add(auto_low.getCode());
                                    holder.add(auto.getCode());
                                    holder.add(auto_high.getCode());
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dh4").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dh4"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            case Fan:
                                humd = none.getCode();
                                holder.add(humd);
                                holder.setValue(humd);
                                break;
                            case Humidity:
                                if ((humd & 32) == 32) {
                                    holder.add(auto_low.getCode());
                                    holder.add(auto.getCode());
                                    holder.add(auto_high.getCode());
                                    holder.add(continuous.getCode());
                                    humd = this.values.get("dhh").isEmpty() ? off.getCode() : Integer.parseInt(this.values.get("dhh"));
                                    holder.setValue(humd);
                                } else {
                                    humd = none.getCode();
                                    holder.add(humd);
                                    holder.setValue(humd);
                                }
                                break;
                            // Only here does the result use Unknown rather than None; the Fan case
                            // above returns None.
                            default:
                                holder.add(unknown.getCode());
                                holder.setValue(unknown.getCode());
                        }
                        break;
                    default:
                        holder.add(none.getCode());
                        holder.setValue(none.getCode());
                }
            }
        } catch (NumberFormatException | NullPointerException ex) {
            holder.add(none.getCode());
            holder.setValue(none.getCode());
        }
        return holder;
    }

    /**
     * Returns a Quad whose four numbers are passed as upper limit, lower limit, the constant 10
     * and current value, the order the non-jp branch spells out with its locals. It starts as four
     * TargetType.None codes, which remain for a missing "reg", a mode or cpvMode with no case, or
     * a failed parse, since every assignment to help comes after its parsing.
     */
    @Override
    public Quad getRange(OperationMode mode) {
        Quad help = new Quad(TargetType.None.getCode(), TargetType.None.getCode(), TargetType.None.getCode(), TargetType.None.getCode());
        try {
            // A missing "reg" throws here, before any branch runs.
            boolean isModelJP = this.values.get("reg").equals("jp");
            int temperature;
            if (isModelJP) {
                switch (this.cpvMode) {
                    case "0":
                    case "1":
                        switch (mode) {
                            case Auto:
                                // Auto reports an offset range of -1 to 1 in steps of 10,
                                // with current value 0.
                                help = new Quad(1, -1, 10, 0);
                                break;
                            case Cool:
                                // A "mid" of "W" raises the cool lower limit from 180 to 210; the
                                // heat case below raises 140 to 180 the same way.
                                if (this.values.containsKey("mid") && this.values.get("mid").equals("W")) {
                                    // Here the stored temperature is used unscaled with the
                                    // fraction cut off, so "255" stays 255 and "25.9" becomes 25;
                                    // the non-jp branch instead multiplies by 10 through
                                    // getScaledValue. An empty or absent entry gives 250.
                                    temperature = this.values.containsKey("dt3") && !this.values.get("dt3").isEmpty() ?
                                            (int) Double.parseDouble(this.values.get("dt3")) : 250;
                                    help = new Quad(320, 210, 10, temperature);
                                } else {
                                    temperature = this.values.containsKey("dt3") && !this.values.get("dt3").isEmpty() ?
                                            (int) Double.parseDouble(this.values.get("dt3")) : 250;
                                    help = new Quad(320, 180, 10, temperature);
                                }
                                break;
                            case Heat:
                                if (this.values.containsKey("mid") && this.values.get("mid").equals("W")) {
                                    temperature = this.values.containsKey("dt4") && !this.values.get("dt4").isEmpty() ?
                                            (int) Double.parseDouble(this.values.get("dt4")) : 250;
                                    help = new Quad(300, 180, 10, temperature);
                                } else {
                                    temperature = this.values.containsKey("dt4") && !this.values.get("dt4").isEmpty() ?
                                            (int) Double.parseDouble(this.values.get("dt4")) : 250;
                                    help = new Quad(300, 140, 10, temperature);
                                }
                        }
                        break;
                    case "2":
                    case "3":
                        switch (mode) {
                            case Cool:
                                // For cpvMode "2" and "3", a "temp_rng" of "1" plays the role that
                                // a "mid" of "W" plays above, choosing the same limits.
                                if (this.values.containsKey("temp_rng") && this.values.get("temp_rng").equals("1")) {
                                    temperature = this.values.containsKey("dt3") && !this.values.get("dt3").isEmpty() ?
                                            (int) Double.parseDouble(this.values.get("dt3")) : 250;
                                    help = new Quad(320, 210, 10, temperature);
                                } else {
                                    temperature = this.values.containsKey("dt3") && !this.values.get("dt3").isEmpty() ?
                                            (int)Double.parseDouble(this.values.get("dt3")) : 250;
                                    help = new Quad(320, 180, 10, temperature);
                                }
                                break;
                            case Heat:
                                if (this.values.containsKey("temp_rng") && this.values.get("temp_rng").equals("1")) {
                                    temperature = this.values.containsKey("dt4") && !this.values.get("dt4").isEmpty() ?
                                            (int) Double.parseDouble(this.values.get("dt4")) : 250;
                                    help = new Quad(300, 180, 10, temperature);
                                } else {
                                    temperature = this.values.containsKey("dt4") && !this.values.get("dt4").isEmpty() ?
                                            (int)Double.parseDouble(this.values.get("dt4")) : 250;
                                    help = new Quad(300, 140, 10, temperature);
                                }
                                break;
                            case Auto:
                                help = new Quad(1, -1, 10, 0);
                        }
                }
            } else {
                // Outside "jp", cpvMode is ignored and limits come from the map through
                // getScaledValue, which catches its own parse errors and falls back to the given
                // defaults. Fan, Dry and Humidity keep the None quad.
                switch (mode) {
                    case Auto:
                        int lower = 180;
                        int upper = 300;
                        // Only the "qa" subtype reads limits for Auto, and it borrows the
                        // heat lower limit and the cool upper limit.
                        if (this.isQaSubtype()) {
                            lower = this.getScaledValue("hmlmt_l", lower);
                            upper = this.getScaledValue("cmlmt_h", upper);
                        }
                        // For example, a qa unit with "hmlmt_l" "16", "cmlmt_h" "30" and no "dt1"
                        // gives upper 300, lower 160 and current 250.
                        temperature = this.getScaledValue("dt1", 250);
                        help = new Quad(upper, lower, 10, temperature);
                        break;
                    case Cool:
                        // Cool reads both of its own limits, defaulting to 180 and 320, so a
                        // "cmlmt_l" of "18.5" becomes 185.
                        lower = this.getScaledValue("cmlmt_l", 180);
                        upper = this.getScaledValue("cmlmt_h", 320);
                        temperature = this.getScaledValue("dt3", 250);
                        help = new Quad(upper, lower, 10, temperature);
                        break;
                    case Heat:
                        // Heat's limits default to 100 and 300.
                        lower = this.getScaledValue("hmlmt_l", 100);
                        upper = this.getScaledValue("hmlmt_h", 300);
                        temperature = this.getScaledValue("dt4", 250);
                        help = new Quad(upper, lower, 10, temperature);
                }
            }
        } catch (NullPointerException | NumberFormatException e) {
            // Whatever help held when the exception was thrown is returned.
            PrintStream out = System.out;
        }
        return help;
    }

    /**
     * Builds the frame-rate options and current value from cpvMode: 10 is the auto entry, 11 the
     * silent one, then the steps from fillFrameRateSteps, with getDfrValue as the value. An
     * unknown cpvMode, or an "en_frate" other than "1" under cpvMode "2" or "3", gives the single
     * option -99 with value -99.
     */
    @Override
    public ListHolder getFrameRate(OperationMode mode) {
        Integer frame = -99;
        ListHolder list = new ListHolder();
        try {
            switch (this.cpvMode) {
                default:
                    frame = -99;
                    list.items.add(frame);
                    break;
                case "0":
                case "1":
                    // cpvMode "0" and "1" never offer the silent entry 11, and Dry always gets
                    // just 10.
                    if (mode != OperationMode.Dry) {
                        if (this.isAutoFrameRate()) {
                            list.items.add(10);
                        }
                        this.fillFrameRateSteps(list);
                    } else {
                        list.items.add(10);
                    }
                    frame = this.getDfrValue(mode);
                    break;
                case "2":
                case "3":
                    // A missing "en_frate" throws here and the catch gives the -99 result. Take
                    // cpvMode "2", "en_frate" "1", Cool mode and none of the en_frate_auto,
                    // en_frate_silent, frate_steps or dfr3 keys: the options are 10, 11, 1, 2, 3,
                    // 4, 5 and the value is 10.
                    if (this.values.get("en_frate").equals("1")) {
                        if (mode == OperationMode.Dry) {
                            list.items.add(10);
                        } else {
                            if (this.isAutoFrameRate()) {
                                list.items.add(10);
                            }
                            if (this.isSilentFrameRate()) {
                                list.items.add(11);
                            }
                            this.fillFrameRateSteps(list);
                        }
                        frame = this.getDfrValue(mode);
                    } else {
                        frame = -99;
                        list.items.add(frame);
                    }
            }
            list.value = frame;
        } catch (NullPointerException ex) {
            frame = -99;
            list.items.add(frame);
            list.value = frame;
        }
        return list;
    }
}
