/*
 * Drives a popup of fan-direction icons for the current device. The constructor loads XML maps of
 * on, off and hold drawable names chosen by menuSettings, plus a map from device id to a request
 * parameter name, and builds the initial description from the device's saved value. A press shows
 * an icon's hold drawable. Releasing inside an icon whose value differs from the current one
 * lights that icon, dims the rest, updates the banner button, stores the value and sends a control
 * request. Dragging off an icon, or releasing on the current value, reapplies the drawables
 * recorded in iconIds.
 */
package app.banner;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.text.TextHelper;
import us.peldarel.comfortcontrols.R;

/*
    Fan Direction
 */
public class FanDirectionPopup extends PopupBase {
    /**
     * Receives the rebuilt description text after a new direction is applied.
     */
    public TextView descriptionView;
    public ImageView activeIcon;

    /**
     * Direction value to drawable name: hold while pressed, on for the selected direction, off for
     * the others.
     */
    public HashMap<String, String> holdIconXml;
    public HashMap<String, String> onIconXml;
    public HashMap<String, String> offIconXml;
    /**
     * Device id to the extra request parameter name that also carries the chosen direction.
     */
    public HashMap<String, String> interfaceParams;

    /**
     * Drawable names for the banner's fan-direction button, keyed by direction value.
     */
    public HashMap<String, String> onIconNames;
    /**
     * Direction values keyed by deviceId; a missing entry is read as "0" everywhere in this class.
     */
    public HashMap<String, String> savedValues;

    /**
     * Set only by updateDescription, so it tracks savedValues for deviceId after each call.
     */
    public String currentValue;
    public String description;

    public HashMap<String, ImageView> iconViews = new HashMap<>();
    /**
     * Touched view id to the direction value it stands for; onTouch resolves every icon key
     * through this.
     */
    public HashMap<Integer, String> valueById = new HashMap<>();
    /**
     * Drawable id last applied to each direction's icon by highlightIcon; restoreIcons reapplies
     * these to undo a hold drawable.
     */
    public HashMap<String, Integer> iconIds = new HashMap<>();

    /**
     * Raw list of offered directions; its elements are turned into keys with String.valueOf.
     */
    public ArrayList directions;

    public FanDirectionPopup(RemoControlFragment remoFragment, OptionalButtonLayout shootMode) {
        super(remoFragment);

        onIconNames = shootMode.fanDirIcons;
        activeIcon = shootMode.fanDirButton;
        // This is the same map object as the fragment's dirValues, so values stored here are seen
        // there; it must be assigned before updateDescription reads it.
        savedValues = remoFragment.dirValues;

        updateDescription();

        // Each resource name gets menuSettings appended, so every settings variant has its own on,
        // off and hold maps.
        int onIconId = resources.getIdentifier(
                "fan_direction_icon_on_" + menuSettings,
                "xml",
                activity.getPackageName()
        );
        onIconXml = (HashMap) AppUtils.loadXmlMap(activity, onIconId);

        int offIconId = resources.getIdentifier(
                TextHelper.newBuilder("fan_direction_icon_off_")
                        .append(menuSettings).toString(),
                "xml",
                activity.getPackageName()
        );
        offIconXml = (HashMap) AppUtils.loadXmlMap(activity, offIconId);

        int holdIconId = resources.getIdentifier(
                TextHelper.newBuilder("fan_direction_icon_hld_")
                        .append(menuSettings).toString(),
                "xml",
                activity.getPackageName()
        );
        holdIconXml = (HashMap) AppUtils.loadXmlMap(activity, holdIconId);

        // Unlike the icon maps, the parameter map name is fixed and does not depend on
        // menuSettings.
        int paramsId = resources.getIdentifier(
                "communication_interface_param_fdir",
                "xml",
                activity.getPackageName()
        );
        interfaceParams = (HashMap) AppUtils.loadXmlMap(activity, paramsId);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();

        // The close layer only gets press highlighting; the four direction ids take the branch
        // below and all other views are reset.
        if (id == R.id.popup_item_fan_dir_close_layer) {
            highlightItem(view, event);

        } else if (id == R.id.fan_dir_off
                || id == R.id.fan_dir_vertical
                || id == R.id.fan_dir_horizontal
                || id == R.id.fan_dir_3d) {

            // The key comes from the touched view's id, and the hold drawable and target icon are
            // both looked up by that key.
            String key = valueById.get(id);
            String holdIconName = holdIconXml.get(key);
            int holdIconId =
                    resources.getIdentifier(holdIconName, "drawable", activity.getPackageName());

            ImageView targetView = iconViews.get(key);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    targetView.setImageResource(holdIconId);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // While the finger stays inside the icon, the hold drawable stays in place.
                    if (AppUtils.isInsideOfView(event, targetView)) {
                        break;
                    }
                    // dragged off the icon: restore the previous icons
                    restoreIcons();
                    break;

                case MotionEvent.ACTION_UP:
                    // Releasing on the already-current value only restores the icons. A new value
                    // is applied only when the release lies inside the pressed icon; a release
                    // outside it changes no icon.
                    if (!currentValue.equals(key)) {
                        if (AppUtils.isInsideOfView(event, targetView)) {
                            highlightIcon(key);

                            String iconName = onIconNames.get(key);
                            int iconId =
                                    resources.getIdentifier(iconName, "drawable", activity.getPackageName());
                            activeIcon.setImageResource(iconId);

                            // Storing the value first lets updateDescription pick it up as
                            // currentValue and rebuild the description.
                            savedValues.put(deviceId, key);
                            updateDescription();

                            // The value is read back from savedValues. A null key stored above
                            // reads back as null and is sent as "0".
                            options = new HashMap<>();
                            String value = savedValues.get(deviceId);
                            if (value == null) {
                                value = "0";
                            }
                            options.put("f_dir", value);

                            String paramKey = interfaceParams.get(deviceId);
                            // The direction goes out twice, under f_dir and under the
                            // device-specific name; key "2" gives f_dir=2 plus that parameter set
                            // to 2.
                            options.put(paramKey, value);

                            host.sendControlRequest(options);
                            descriptionView.setText(description);
                            break;
                        }
                        break;
                    }
                    restoreIcons();
                    break;
            }

        } else {
            resetItem(view, event);
        }

        // Every touch is consumed, whichever branch ran.
        return true;
    }

    /**
     * Loads the saved value for deviceId into currentValue ("0" when absent) and frames the
     * matching string resource as "--- text ---". Values "0" to "3" each select their own string.
     * Any other value also shows the "0" text, while currentValue keeps the raw value.
     */
    public void updateDescription() {
        currentValue = savedValues.get(deviceId);
        if (currentValue == null) {
            currentValue = "0";
        }

        switch (currentValue) {
            case "0":
                description = new StringBuilder()
                        .append("--- ")
                        .append(activity.getString(R.string.common_airflow_dir_off))
                        .append(" ---")
                        .toString();
                break;
            case "1":
                description = TextHelper.newBuilder("--- ")
                        .append(activity.getString(R.string.common_airflow_dir_ud))
                        .append(" ---").toString();
                break;
            case "2":
                description = TextHelper.newBuilder("--- ")
                        .append(activity.getString(R.string.common_airflow_dir_lr))
                        .append(" ---").toString();
                break;
            case "3":
                description = TextHelper.newBuilder("--- ")
                        .append(activity.getString(R.string.common_airflow_dir_3d))
                        .append(" ---").toString();
                break;
            default:
                description = new StringBuilder()
                        .append("--- ")
                        .append(activity.getString(R.string.common_airflow_dir_off))
                        .append(" ---").toString();
        }
    }

    /**
     * Gives the selected key its on drawable when TextHelper.containsIntValue finds it in
     * directions, and every other direction its off drawable. Each applied id is recorded in
     * iconIds, so restoreIcons returns to exactly this state.
     */
    public final void highlightIcon(String selectedKey) {
        if (TextHelper.containsIntValue(selectedKey, directions)) {
            ImageView iconView = iconViews.get(selectedKey);
            String iconName = onIconXml.get(selectedKey);
            int iconId =
                    resources.getIdentifier(iconName, "drawable", activity.getPackageName());
            iconView.setImageResource(iconId);
            iconIds.put(selectedKey, iconId);
        }

        for (int i = 0; i < directions.size(); i++) {
            // String.valueOf lets Integer entries compare with string keys, so entry 2 matches key
            // "2".
            String targetKey = String.valueOf(directions.get(i));
            if (!targetKey.equals(selectedKey)) {
                ImageView targetView = iconViews.get(targetKey);
                String iconName = offIconXml.get(targetKey);
                int iconId =
                        resources.getIdentifier(iconName, "drawable", activity.getPackageName());

                targetView.setImageResource(iconId);
                iconIds.put(targetKey, iconId);
            }
        }
    }

    /**
     * Reapplies the recorded drawable to every direction. Each direction needs an iconIds entry,
     * because unboxing a missing one throws NullPointerException.
     */
    public final void restoreIcons() {
        for (int i = 0; i < directions.size(); i++) {
            String key = String.valueOf(directions.get(i));
            ImageView iconView = iconViews.get(key);
            int oldIconId = iconIds.get(key);
            iconView.setImageResource(oldIconId);
        }
    }
}
