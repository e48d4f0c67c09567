/*
 * Converts air-flow direction settings to and from a one-character code. encodeFanSettings zeroes
 * each axis the camera settings don't support. It then resolves the up-down value to a WindLevel
 * and the left-right value to an UpDownDirection, folds several constants together, and picks "0"
 * to "3" from the two ordinals. airDirectionParams turns such a code into a map with f_dir_ud and
 * f_dir_lr keys, so the two methods form a matching pair.
 */
package app.core;

import camera.settings.parser.WindLevel;
import camera.settings.parser.CameraSettings;
import camera.settings.parser.UpDownDirection;

import java.util.HashMap;

import app.util.check.NullChecks;

public final class AirSettingsMapper {

    public static final String encodeFanSettings(int dir, int fanDirection, CameraSettings param) {
        if (param == null) {
            NullChecks.throwParameterIsNull("param");
            throw null;
        }
        // An axis the settings lack is forced to 0, so its value is matched as code 0 below.
        if (!param.hasUpDownFocus()) {
            dir = 0;
        }
        if (!param.hasLeftRightFocus()) {
            fanDirection = 0;
        }
        WindLevel[] modes = WindLevel.values();
        WindLevel direction = WindLevel.Unknown;
        // Scans the first 14 constants for the one whose code equals dir; with no match, direction
        // stays Unknown.
        for (int i = 0; i < 14; i++) {
            if (modes[i].code == dir) {
                direction = modes[i];
                break;
            }
        }
        // Cases are AirMode ordinals
        switch (direction.ordinal()) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                direction = WindLevel.Off;
                break;
            case 10:
            case 11:
            case 12:
                direction = WindLevel.Swing;
                break;
            default:
                break;
        }
        UpDownDirection lr;
        // Any left-right value from 1 to 6 becomes Absolute without a lookup; other values are
        // matched by code among the first six constants and fall back to Unknown.
        if ((fanDirection < 1) || (fanDirection > 6)) {
            UpDownDirection[] directions = UpDownDirection.values();
            lr = UpDownDirection.Unknown;
            for (int i = 0; i < 6; i++) {
                if (directions[i].code == fanDirection) {
                    lr = directions[i];
                    break;
                }
            }
        } else {
            lr = UpDownDirection.Absolute;
        }
        if (lr.ordinal() == 4) {
            lr = UpDownDirection.Swing;
        }
        String result = "0";
        // Compared values are AirMode and FanDirection ordinals
        int mode = direction.ordinal();
        // Only two modes can yield a nonzero code: mode ordinal 13 with direction ordinal 5 gives
        // "3", while mode 3 with direction ordinal 3 stays "0".
        if (mode == 3) {
            if (lr.ordinal() == 5) {
                result = "2";
            }
        } else if (mode == 13) {
            int lrMode = lr.ordinal();
            if (lrMode == 3) {
                result = "1";
            } else if (lrMode == 5) {
                result = "3";
            }
        }
        return result;
    }

    public static final HashMap<String, String> airDirectionParams(String param) {
        if (param == null) {
            NullChecks.throwParameterIsNull("airFlowDirection");
            throw null;
        }
        HashMap<String, String> map = new HashMap<>();
        // The cases are the hash codes of "0" to "3" (48 to 51, their char values), and equals
        // guards against other strings with the same hash; for example "3" yields f_dir_ud "20"
        // and f_dir_lr "10".
        switch (param.hashCode()) {
            case 48:
                param.equals("0");
                map.put("f_dir_ud", "0");
                break;
            case 49:
                if (param.equals("1")) {
                    map.put("f_dir_ud", "20");
                    break;
                }
                map.put("f_dir_ud", "0");
                break;
            case 50:
                if (param.equals("2")) {
                    map.put("f_dir_ud", "0");
                    map.put("f_dir_lr", "10");
                    return map;
                }
                map.put("f_dir_ud", "0");
                break;
            case 51:
                if (param.equals("3")) {
                    map.put("f_dir_ud", "20");
                    map.put("f_dir_lr", "10");
                    return map;
                }
                map.put("f_dir_ud", "0");
                break;
            default:
                map.put("f_dir_ud", "0");
                break;
        }
        // Codes "2" and "3" have already returned with f_dir_lr "10"; every other path, unknown
        // strings included, ends here with f_dir_lr "0".
        map.put("f_dir_lr", "0");
        return map;
    }

}
