/*
 * Keeps a row of fan-speed icons and a text label in step with one current speed code held as a
 * string in speedValue: "1" to "5" for levels, "10" for auto and "11" for quiet. A mode change or
 * a call to setSpeed first runs updateSpeedIcons, which resets and hides every icon and then shows
 * only the codes the unit supports for that mode, looked up once per mode.code and kept in
 * speedCache. The selection is then painted on top: auto and quiet light only their own icon,
 * while level N lights levels 1 through N as a bar. Touches go through onSpeedTouch, which uses
 * handleSpeedTouch to show held, selected or idle images during a gesture and commits a new code
 * only when the finger lifts inside the icon. unitInfo must be set before the first mode whose
 * speeds are not cached, and speedValue must hold a numeric code before any touch arrives.
 */
package app.schedule.timer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.remote.dispatch.ListHolder;
import app.thermostat.codec.DeviceNode;
import camera.settings.parser.CameraSettings;
import camera.settings.parser.OperationMode;
import camera.settings.parser.SpeedFlag;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class FanSpeedController {

    public TextView speedLabel;
    /**
     * Holds the seven icons in the order auto, quiet, level 1 to 5, as filled by the constructor;
     * updateSpeedIcons walks it to hide every icon before showing the supported ones.
     */
    public ArrayList<ImageView> speedIcons = new ArrayList<>();
    public ImageView autoIcon;
    public ImageView silentIcon;
    public ImageView lv1Icon;
    public ImageView lv2Icon;
    public ImageView lv3Icon;
    public ImageView lv4Icon;
    public ImageView lv5Icon;

    /**
     * Read only by selectDefaultSpeed: when it is set and isAutoFrameRate() is true the default is
     * auto, otherwise, including when it is null, the default is level 1.
     */
    public CameraSettings currentMode;
    /**
     * Its first child is handed to buildInfo whenever a mode's supported speeds are not cached, so
     * by then it must be non-null and have at least one child.
     */
    public DeviceNode unitInfo;

    /**
     * Starts null and gets a code from setSpeed, onModeChanged or a committed touch;
     * handleSpeedTouch parses it as an integer, so it must be numeric by the time a touch arrives.
     */
    public String speedValue;
    /**
     * Passed along with level 3 and level 5 to AppUtils.levelLabel when the label text is built;
     * nothing else here reads it.
     */
    public String highestSpeed = "5";
    /**
     * True while a numbered level is selected and false for auto and quiet; handleSpeedTouch
     * receives it as treatAboveAsOn so that lower level icons stay lit during a gesture.
     */
    public boolean levelSelected = false;
    public MainActivity activity;

    /**
     * Filled lazily by updateSpeedIcons and keyed by mode.code; nothing here clears it, so a
     * cached list stays in use for the lifetime of this controller.
     */
    public HashMap<Integer, ListHolder> speedCache;

    /**
     * Stores the views and builds speedIcons. speedValue, currentMode and unitInfo stay unset, so
     * callers assign unitInfo, and optionally currentMode, before the first onModeChanged or
     * setSpeed.
     */
    public FanSpeedController(
            MainActivity context,
            ImageView autoView,
            ImageView quietView,
            ImageView lv1View,
            ImageView lv2View,
            ImageView lv3View,
            ImageView lv4View,
            ImageView lv5View,
            TextView label) {
        activity = context;

        autoIcon = autoView;
        speedIcons.add(autoIcon);
        silentIcon = quietView;
        speedIcons.add(silentIcon);
        lv1Icon = lv1View;
        speedIcons.add(lv1Icon);
        lv2Icon = lv2View;
        speedIcons.add(lv2Icon);
        lv3Icon = lv3View;
        speedIcons.add(lv3Icon);
        lv4Icon = lv4View;
        speedIcons.add(lv4Icon);
        lv5Icon = lv5View;
        speedIcons.add(lv5Icon);

        speedLabel = label;

        speedCache = new HashMap<>();
    }

    /**
     * Redraws the row for the new mode and then picks a speed by the mode's ordinal: ordinals 1 to
     * 4 and 6 use selectDefaultSpeed, and ordinal 5 forces auto. Any other ordinal only resets the
     * icons and leaves speedValue and the label as they were. Example: a mode with ordinal 2 while
     * currentMode is null ends with level 1 selected and levelSelected true.
     */
    public void onModeChanged(OperationMode mode) {
        updateSpeedIcons(mode);

        switch (mode.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                selectDefaultSpeed();
                break;
            // Only the code, icon and label are set on this path; levelSelected keeps whatever
            // value it had before.
            case 5:

                autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto_slct);
                speedValue = "10";
                speedLabel.setText(describeSpeed(speedValue));
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches a touch on one of the speed icons by view id. Each case passes its target code
     * and its selected, held and idle images to handleSpeedTouch, and it repaints the whole row
     * only when that call returns true. Ids that are not listed do nothing.
     */
    public void onSpeedTouch(View view, MotionEvent event) {
        // Captured before any case runs, so handleSpeedTouch compares against the speed that was
        // in force when this event arrived.
        String oldValue = speedValue;

        switch (view.getId()) {
            case R.id.automatic:
                if (handleSpeedTouch(event, autoIcon, oldValue, "10", levelSelected,
                        R.drawable.op_fnc_fanspeed_auto_slct,
                        R.drawable.op_fnc_fanspeed_auto_hld,
                        R.drawable.op_fnc_fanspeed_auto)) {

                    // Auto lights alone and every level icon goes back to idle, because auto is
                    // not part of the level bar.
                    autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto_slct);
                    silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1);
                    lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
                    lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    speedValue = "10";

                    speedLabel.setText(describeSpeed(speedValue));
                    levelSelected = false;
                }
                return;
            case R.id.high:
                if (handleSpeedTouch(event, lv5Icon, oldValue, "5", levelSelected,
                        R.drawable.op_fnc_fanspeed_lv5_slct,
                        R.drawable.op_fnc_fanspeed_lv5_hld,
                        R.drawable.op_fnc_fanspeed_lv5)) {

                    // Level 5 lights every level icon from 1 to 5 as a bar while auto and quiet go
                    // idle; the lower level cases below follow the same pattern with fewer lit
                    // icons.
                    autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                    lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                    lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4_slct);
                    lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5_slct);
                    speedValue = "5";

                    speedLabel.setText(describeSpeed(speedValue));
                    levelSelected = true;
                }
                return;
            case R.id.indoor_quiet:
                if (handleSpeedTouch(event, silentIcon, oldValue, "11", levelSelected,
                        R.drawable.op_fnc_fanspeed_silent_slct,
                        R.drawable.op_fnc_fanspeed_silent_hld,
                        R.drawable.op_fnc_fanspeed_silent)) {

                    autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    // Quiet, like auto, lights only its own icon.
                    silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent_slct);
                    lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1);
                    lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
                    lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    speedValue = "11";

                    speedLabel.setText(describeSpeed(speedValue));
                    levelSelected = false;
                }
                return;
            case R.id.middle_high:
                if (handleSpeedTouch(event, lv4Icon, oldValue, "4", levelSelected,
                        R.drawable.op_fnc_fanspeed_lv4_slct,
                        R.drawable.op_fnc_fanspeed_lv4_hld,
                        R.drawable.op_fnc_fanspeed_lv4)) {

                    // These repaints change images only; the visibility set by updateSpeedIcons
                    // stays as it was, so a hidden icon remains hidden.
                    autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                    lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                    lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4_slct);
                    lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    speedValue = "4";

                    speedLabel.setText(describeSpeed(speedValue));
                    levelSelected = true;
                }
                return;
            case R.id.middle:
                if (handleSpeedTouch(event, lv3Icon, oldValue, "3", levelSelected,
                        R.drawable.op_fnc_fanspeed_lv3_slct,
                        R.drawable.op_fnc_fanspeed_lv3_hld,
                        R.drawable.op_fnc_fanspeed_lv3)) {

                    autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                    lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                    lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5);

                    speedValue = "3";

                    speedLabel.setText(describeSpeed(speedValue));
                    levelSelected = true;
                }
                return;
            case R.id.middle_low:
                if (handleSpeedTouch(event, lv2Icon, oldValue, "2", levelSelected,
                        R.drawable.op_fnc_fanspeed_lv2_slct,
                        R.drawable.op_fnc_fanspeed_lv2_hld,
                        R.drawable.op_fnc_fanspeed_lv2)) {

                    autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                    lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    speedValue = "2";

                    speedLabel.setText(describeSpeed(speedValue));
                    levelSelected = true;
                }
                return;
            case R.id.low:
                if (handleSpeedTouch(event, lv1Icon, oldValue, "1", levelSelected,
                        R.drawable.op_fnc_fanspeed_lv1_slct,
                        R.drawable.op_fnc_fanspeed_lv1_hld,
                        R.drawable.op_fnc_fanspeed_lv1)) {

                    autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    // Level 1 is the bottom of the bar, so it is the only level icon lit.
                    lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
                    lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    speedValue = "1";

                    speedLabel.setText(describeSpeed(speedValue));
                    levelSelected = true;
                }
                return;
        }
    }

    /**
     * Applies a speed code that comes from outside this class. The row is reset for the mode, then
     * the icons for the code are lit. fanSpeed must be non-null, because a switch on a null String
     * throws NullPointerException.
     */
    public void setSpeed(String fanSpeed, OperationMode mode) {
        updateSpeedIcons(mode);
        speedValue = fanSpeed;

        switch (fanSpeed) {
            case "11": // quiet
                silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent_slct);
                speedLabel.setText(describeSpeed(fanSpeed));
                levelSelected = false;
                break;
            case "10": // auto
                autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto_slct);
                speedLabel.setText(describeSpeed(fanSpeed));
                levelSelected = false;
                break;
            case "1":
                lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                speedLabel.setText(describeSpeed(fanSpeed));
                levelSelected = true;
                break;
            case "2":
                lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                speedLabel.setText(describeSpeed(fanSpeed));
                levelSelected = true;
                break;
            // Each level case lights every level icon up to and including its own. For example,
            // "3" lights lv1, lv2 and lv3, while lv4 and lv5 keep the idle image that
            // updateSpeedIcons set.
            case "3":
                lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);

                speedLabel.setText(describeSpeed(fanSpeed));
                levelSelected = true;
                break;
            case "4":
                lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4_slct);

                speedLabel.setText(describeSpeed(fanSpeed));
                levelSelected = true;
                break;
            case "5":
                lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4_slct);
                lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5_slct);

                speedLabel.setText(describeSpeed(fanSpeed));
                levelSelected = true;
                break;
            // An unrecognised code is not kept: selectDefaultSpeed overwrites speedValue with "10"
            // or "1".
            default:
                selectDefaultSpeed();
                break;
        }
    }

    /**
     * Paints only the chosen icon and no others, so callers reset the row first, as onModeChanged
     * and setSpeed do through updateSpeedIcons.
     */
    public final void selectDefaultSpeed() {
        if (currentMode != null && currentMode.isAutoFrameRate()) {
            autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto_slct);
            speedValue = "10";
            speedLabel.setText(describeSpeed(speedValue));
            levelSelected = false;
        } else {
            lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
            speedValue = "1";
            speedLabel.setText(describeSpeed(speedValue));
            levelSelected = true;
        }
    }

    /**
     * Any selected image left from before is cleared here, so the caller must paint the selection
     * after this returns.
     */
    public final void updateSpeedIcons(OperationMode mode) {
        autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto);
        silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent);
        lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1);
        lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
        lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
        lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
        lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5);

        for (ImageView icon : speedIcons) {
            icon.setVisibility(View.GONE);
        }

        // Supported speeds are cached per mode unless the unit reported an unknown entry
        ListHolder speedItems = this.speedCache.get(mode.code);
        // A miss covers both an absent key and a stored null. The list is then built from the
        // first child of unitInfo through the shared holder and read with getFrameRate for this
        // mode.
        if (!speedCache.containsKey(mode.code) || speedCache.get(mode.code) == null) {
            var info = MainActivity.appState.sharedHolder.buildInfo((unitInfo.children).get(0));
            var settings = (CameraSettings)info;
            var items = settings.getFrameRate(mode);
            if (!items.items.contains(SpeedFlag.Unknown)) {
                speedCache.put(mode.code, items);
            }
            // The fresh list drives this call even when it was not stored in the cache.
            speedItems = items;
        }

        // Each entry is read as an Integer code and the matching icon is made visible; codes other
        // than 1 to 5, 10 and 11 show nothing. Example: entries 10, 1, 2, 3 show auto and levels 1
        // to 3, while quiet, level 4 and level 5 stay hidden.
        for (var i = 0; i < speedItems.items.size(); ++i) {
            var index = ((Integer)speedItems.items.get(i)).intValue();
            ImageView on = null;
            switch (index) {
                case 1:
                    lv1Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv1);
                    on = lv1Icon;
                    break;
                case 2:
                    lv2Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
                    on = lv2Icon;
                    break;
                case 3:
                    lv3Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    on = lv3Icon;
                    break;
                case 4:
                    lv4Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    on = lv4Icon;
                    break;
                case 5:
                    lv5Icon.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    on = lv5Icon;
                    break;
                case 10:
                    autoIcon.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    on = autoIcon;
                    break;
                case 11:
                    silentIcon.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    on = silentIcon;
                    break;
                default:
                    break;
            }
            if (on != null) on.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Quiet and auto use their own strings, and levels use the level string plus a suffix. Levels
     * 1, 2 and 4 append their digit, while levels 3 and 5 append whatever AppUtils.levelLabel
     * returns for that level and highestSpeed.
     */
    public final String describeSpeed(String speed) {
        switch (speed) {
            case "11": // quiet
                return activity.getString(R.string.common_fan_speed_quiet);
            case "10": // auto
                return activity.getString(R.string.common_fan_speed_auto);
            case "1":
                return activity.getString(R.string.common_fan_speed_level) + " 1";
            case "2":
                return activity.getString(R.string.common_fan_speed_level) + " 2";
            case "3":
                return activity.getString(R.string.common_fan_speed_level) + " " + AppUtils.levelLabel("3", highestSpeed);
            case "4":
                return activity.getString(R.string.common_fan_speed_level) + " 4";
            case "5":
                return activity.getString(R.string.common_fan_speed_level) + " " + AppUtils.levelLabel("5", highestSpeed);
            // Any unmatched non-null code is labelled as auto.
            default:
                return activity.getString(R.string.common_fan_speed_auto);
        }
    }

    // Updates the icon for the touch state; returns true when a touch ends on the icon
    public final boolean handleSpeedTouch(
            MotionEvent event,
            ImageView view,
            String currentValue,
            String targetValue,
            boolean treatAboveAsOn,
            int selectedDrawable,
            int heldDrawable,
            int idleDrawable) {
        // Inside the icon, the image is left alone here so the held step below can set it. Outside
        // the icon, the image shows whether the icon would stay lit: if the current code is auto,
        // it stays lit only when the target is auto; if the current code is quiet, only when the
        // target is quiet; otherwise, when treatAboveAsOn is true and current >= target. Example:
        // current "4", target "2", treatAboveAsOn true gives 4 >= 2, so lv2 stays selected as the
        // finger slides off.
        boolean shouldApply = AppUtils.isInsideOfView(event, view);
        if (shouldApply) {
            shouldApply = true;
        } else if (Integer.parseInt(currentValue) == Integer.parseInt("10")
                ? Integer.parseInt(targetValue) == Integer.parseInt("10")
                : Integer.parseInt(currentValue) == Integer.parseInt("11")
                ? Integer.parseInt(targetValue) == Integer.parseInt("11")
                : treatAboveAsOn && Integer.parseInt(currentValue) >= Integer.parseInt(targetValue)) {
            // shouldApply is false on this path, so a release outside the icon never commits the
            // new speed.
            view.setImageResource(selectedDrawable);
            shouldApply = false;
        } else {
            view.setImageResource(idleDrawable);
            shouldApply = false;
        }

        // The held image shows while the finger is down and overrides the image set above.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setImageResource(heldDrawable);
        }

        // On a cancel the icon goes back to the selected or idle image with the
        // same rule as above, because a cancelled gesture never applies.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Both values go through Integer.parseInt, so a null or non-numeric currentValue
            // throws NumberFormatException here and in the check above; targetValue is one of the
            // fixed codes passed by onSpeedTouch.
            if (Integer.parseInt(currentValue) == Integer.parseInt("10")
                    ? Integer.parseInt(targetValue) == Integer.parseInt("10")
                    : Integer.parseInt(currentValue) == Integer.parseInt("11")
                    ? Integer.parseInt(targetValue) == Integer.parseInt("11")
                    : treatAboveAsOn && Integer.parseInt(currentValue) >= Integer.parseInt(targetValue)) {
                view.setImageResource(selectedDrawable);
            } else {
                view.setImageResource(idleDrawable);
            }
        }

        // Only a release inside the icon makes the caller apply the new speed.
        return event.getAction() == MotionEvent.ACTION_UP && shouldApply;
    }
}
