/*
 * Drives a popup for choosing the vertical airflow level of one DeviceNode. The constructor picks
 * one of two sets of on, off and hold drawable-name maps by swingDir and loads them from XML.
 * levelByView maps view ids to WindLevel values, and selectedKeys lists the level codes on offer.
 * A press shows the hold drawable. Releasing inside an icon whose code differs from the device's
 * current level lights it, dims the others, sends f_dir_ud and updates the label. Releasing on the
 * current level, or dragging off, reapplies the drawables recorded in iconIds. The current level
 * is read from the session's device registry each time.
 */
package app.banner;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.dispatch.AppSession;
import app.remote.dispatch.Message2;
import c.a.a.a.j.device.ApiRequestKind;
import camera.settings.parser.ModeSetting;
import camera.settings.parser.ModeState;
import camera.settings.parser.WindLevel;
import app.thermostat.codec.DeviceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.check.NullChecks;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public final class VerticalDirectionPopup extends PopupBase {
    /**
     * Device whose control info in the registry supplies the current level.
     */
    public final DeviceNode node;
    /**
     * Level codes on offer. Entries become keys through toString, and when the list is null the
     * icon updates and resets do nothing.
     */
    public ArrayList<?> selectedKeys;
    public TextView label;
    /**
     * Created empty in the constructor. A touched level id with no entry here ends in throwNpe.
     */
    public HashMap<Integer, WindLevel> levelByView;

    public HashMap<String, String> offIcons;
    public HashMap<String, String> onIcons;
    public HashMap<String, String> holdIcons;
    /**
     * Popup icon views keyed by level code string.
     */
    public final HashMap<String, ImageView> iconViews = new HashMap<>();
    /**
     * Drawable id last applied to each key by updateIcons; resetIcons needs an entry for every
     * offered key.
     */
    public final HashMap<String, Integer> iconIds = new HashMap<>();

    public VerticalDirectionPopup(RemoControlFragment activity, int swingDir, DeviceNode data) {
        super(activity);
        node = data;

        levelByView = new HashMap<>();

        String selectedName;
        String offName;
        String holdName;

        // A swingDir of 6 selects the level_5 resource set; any other value selects level_0.
        if (swingDir == 6) {
            selectedName = "vertical_direction_level_5_on_icon_popup_window";
            offName = "vertical_direction_level_5_off_icon_popup_window";
            holdName = "vertical_direction_level_5_hold_icon_popup_window";
        } else {
            selectedName = "vertical_direction_level_0_on_icon_popup_window";
            offName = "vertical_direction_level_0_off_icon_popup_window";
            holdName = "vertical_direction_level_0_hold_icon_popup_window";
        }
        Activity context = this.activity;
        Resources res = this.resources;
        NullChecks.checkNotNull(context, "mActivity");
        Map<String, String> onMap = AppUtils.loadXmlMap(context, res.getIdentifier(selectedName, "xml", context.getPackageName()));
        // A loaded map that is not a HashMap is kept as null. The lookups below then check for
        // null and pass a null name.
        this.onIcons = (HashMap) (onMap instanceof HashMap ? onMap : null);
        context = this.activity;
        res = this.resources;
        NullChecks.checkNotNull(context, "mActivity");
        Map<String, String> offMap = AppUtils.loadXmlMap(context, res.getIdentifier(offName, "xml", context.getPackageName()));
        this.offIcons = (HashMap) (offMap instanceof HashMap ? offMap : null);
        context = this.activity;
        res = this.resources;
        NullChecks.checkNotNull(context, "mActivity");
        Map<String, String> holdMap = AppUtils.loadXmlMap(context, res.getIdentifier(holdName, "xml", context.getPackageName()));
        this.holdIcons = (HashMap) (holdMap instanceof HashMap ? holdMap : null);
    }

    /**
     * Returns the current level code as a string. With no ModeState in the registry it is
     * WindLevel.Off.toString(). With a ModeState but no operation it is "null", which equals no
     * key. Otherwise it is the level's code, so code 3 gives "3".
     */
    public final String currentDirectionValue() {
        NullChecks.checkNotNull(activity, "mActivity");
        NullChecks.checkNotNull(MainActivity.appState, "mActivity.dkNetManager");
        Message2 data = AppSession.deviceRegistry.lookup(node, ApiRequestKind.DKControlInfo);
        ModeState params = (ModeState)(data instanceof ModeState ? data : null);
        String fanDirection;
        if (params == null) {
            fanDirection = WindLevel.Off.toString();
        } else {
            ModeSetting param = params.operation;
            fanDirection = String.valueOf(param != null ? Integer.valueOf(param.getWindLevel().code) : null);
        }

        return fanDirection;
    }

    public final void updateIcons(String key) {

        // The key is parsed to int because contains must match the Integer entries; a non-numeric
        // key throws NumberFormatException.
        if (selectedKeys != null && selectedKeys.contains(Integer.parseInt(key))) {
            ImageView currentView = iconViews.get(key);
            String iconName = this.onIcons != null ? (String) onIcons.get(key) : null;
            Resources res = resources;
            NullChecks.checkNotNull(activity, "mActivity");
            int iconId = res.getIdentifier(iconName, "drawable", activity.getPackageName());
            if (currentView != null) {
                currentView.setImageResource(iconId);
            }

            // The id is recorded even when the view is missing, so a later reset still has an
            // entry for this key.
            iconIds.put(key, iconId);
        }

        if (selectedKeys != null) {
            int index = 0;

            for (int size = selectedKeys.size(); index < size; ++index) {
                String otherKey = selectedKeys.get(index).toString();
                // Every other offered key gets its off drawable. Here a missing view ends in
                // throwNpe, unlike the selected key above.
                if (!NullChecks.areEqual(otherKey, key)) {
                    ImageView otherView = iconViews.get(otherKey);
                    String otherName = this.offIcons != null ? (String) offIcons.get(otherKey) : null;
                    Resources otherRes = resources;
                    NullChecks.checkNotNull(activity, "mActivity");
                    int otherId = otherRes.getIdentifier(otherName, "drawable", activity.getPackageName());
                    if (otherView == null) {
                        NullChecks.throwNpe();
                    }

                    otherView.setImageResource(otherId);
                    iconIds.put(otherKey, otherId);
                }
            }
        }

    }

    /**
     * Finds the WindLevel whose code equals the parsed key among the first 14 values, falling back
     * to Unknown. It then shows the string for that level's ordinal: ordinals 4 to 8 give position
     * strings 0 to 4, ordinal 13 the ud string, and any other the off string. For example, a level
     * at ordinal 6 shows position_2. Nothing happens when label is null.
     */
    public final void showDirectionLabel(String key) {
        TextView data = label;

        if (data != null) {
            int value = Integer.parseInt(key);
            WindLevel[] directionList = WindLevel.values();
            int index = 0;

            WindLevel element;
            while (true) {
                // WindLevel.values() must have at least 14 entries, or the scan indexes past the
                // array.
                if (index >= 14) {
                    element = WindLevel.Unknown;
                    break;
                }
                element = directionList[index];
                if (element.code == value) {
                    break;
                }
                ++index;
            }

            int message;
            switch (element.ordinal()) {
                case 4:
                    message = R.string.common_airflow_dir_ud_position_0;
                    break;
                case 5:
                    message = R.string.common_airflow_dir_ud_position_1;
                    break;
                case 6:
                    message = R.string.common_airflow_dir_ud_position_2;
                    break;
                case 7:
                    message = R.string.common_airflow_dir_ud_position_3;
                    break;
                case 8:
                    message = R.string.common_airflow_dir_ud_position_4;
                    break;
                case 13:
                    message = R.string.common_airflow_dir_ud;
                    break;
                default:
                    message = R.string.common_airflow_dir_off;
            }

            data.setText(activity.getString(message));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The throw null ensures that a null argument never reaches the body, whatever
        // throwParameterIsNull does.
        if (view == null) {
            NullChecks.throwParameterIsNull("v");
            throw null;
        }
        if (event == null) {
            NullChecks.throwParameterIsNull("event");
            throw null;
        }
        // Every path leaves this block with break handled, so the touch is always reported as
        // consumed.
        handled: {
            int id = view.getId();
            // The five swing_level ids and the two vertical_swing ids share the level handling
            // below. The close layer is only highlighted, and every other view is reset.
            if (id != R.id.popup_item_fan_dir_close_layer) {
                switch (id) {
                    case R.id.swing_level_1:
                    case R.id.swing_level_2:
                    case R.id.swing_level_3:
                    case R.id.swing_level_4:
                    case R.id.swing_level_5:
                        break;
                    default:
                        switch (id) {
                            case R.id.vertical_swing_off:
                            case R.id.vertical_swing_on:
                                break;
                            default:
                                resetItem(view, event);
                                break handled;
                        }
                }

                Object data = levelByView.get(id);
                if (data == null) {
                    NullChecks.throwNpe();
                }
                String key = String.valueOf(((WindLevel) data).code);
                String iconName = holdIcons != null ? (String) holdIcons.get(key) : null;
                ImageView target = iconViews.get(key);
                Resources accessor = resources;
                NullChecks.checkNotNull(activity, "mActivity");
                int resourceID = accessor.getIdentifier(iconName, "drawable", activity.getPackageName());

                // Action codes 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
                switch (event.getAction()) {
                    case 0:
                        if (target != null) {
                            target.setImageResource(resourceID);
                            break handled;
                        }
                        break handled;
                    case 1:
                        // The registry's current level and the touched key are compared as
                        // strings.
                        if (!NullChecks.areEqual(currentDirectionValue(), key)) {
                            if (target != null) {
                                Boolean inside = AppUtils.isInsideOfView(event, target);
                                NullChecks.checkNotNull(inside, "CommonFunction.isInsideOfView(event, it)");
                                if (inside) {
                                    updateIcons(key);
                                    HashMap<String, String> value = new HashMap<>();
                                    // The request carries only the level code, so key "3" sends
                                    // f_dir_ud=3.
                                    value.put("f_dir_ud", key);
                                    host.sendControlRequest(value);
                                    showDirectionLabel(key);
                                    break handled;
                                }
                            }
                            break handled;
                        }
                        resetIcons();
                        break handled;
                    case 2:
                        // A missing target view skips drag handling entirely.
                        if (target == null || AppUtils.isInsideOfView(event, target)) {
                            break handled;
                        }
                        // dragged off the icon: restore the previous icons
                        resetIcons();
                        break handled;
                }
            } else {
                highlightItem(view, event);
            }
        }
        return true;
    }

    /**
     * Converts dp to pixels with the display density, truncating toward zero: 10 dp at density
     * 2.75 is 27.5 px, returned as 27.
     */
    public final int dpToPx(float dp) {
        AppCompatActivity context = activity;
        NullChecks.checkNotNull(context, "mActivity");
        Resources res = context.getResources();
        NullChecks.checkNotNull(res, "mActivity.resources");
        float pixels = dp * res.getDisplayMetrics().density;
        return (int) pixels;
    }

    /**
     * Reapplies the recorded drawable to every offered key, undoing a hold drawable. A missing
     * iconIds entry or view for any key ends in throwNpe.
     */
    public final void resetIcons() {
        if (selectedKeys != null) {
            int index = 0;

            for (int size = selectedKeys.size(); index < size; ++index) {
                String key = selectedKeys.get(index).toString();
                ImageView target = iconViews.get(key);
                Object id = iconIds.get(key);
                if (id == null) {
                    NullChecks.throwNpe();
                }
                int resourceID = ((Number) id).intValue();
                if (target == null) {
                    NullChecks.throwNpe();
                }
                target.setImageResource(resourceID);
            }
        }
    }


}
