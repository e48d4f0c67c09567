/*
 * Popup for choosing a special mode from the modes the layout lists. It is built for three
 * entries, or for two entries where "0" is paired with "2" or "12". The constructor reads the
 * current mode from the '/'-separated "adv" entry and loads three resource maps that give a
 * drawable name per mode for the on, off and held icons. showAt inflates the matching layout,
 * registers each mode button in iconViews and viewModeIds, and highlights the current mode.
 * onTouch shows the held icon on press. On a release over a different mode, it switches the mode,
 * updates the center icon and the title, and passes set_spmode and spmode_kind options to
 * host.scheduleRequest.
 */
package app.banner;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.text.TextHelper;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import us.peldarel.comfortcontrols.R;

public class SpecialFunctionPopup extends PopupBase {
    public String title;
    /**
     * Maps a button's view id to its mode key. showAt fills it, and onTouch reads it to learn
     * which mode a touch targets.
     */
    public HashMap<Integer, String> viewModeIds = new HashMap<>();
    /**
     * Maps a mode key to its button. With two modes, "2" or "12" is given the single on-only
     * button.
     */
    public HashMap<String, ImageView> iconViews = new HashMap<>();
    /**
     * Holds the drawable id that selectMode last set for each mode, so restoreIcons can undo a
     * held icon.
     */
    public HashMap<String, Integer> iconResIds = new HashMap<>();
    /**
     * The maps from mode key to drawable name are loaded from XML in the constructor. They cover
     * the selected, unselected and pressed looks.
     */
    public HashMap<String, String> onIconNames;
    public HashMap<String, String> offIconNames;
    public HashMap<String, String> holdIconNames;

    // Showing icon
    public HashMap<String, String> selectedIconNames;
    /**
     * Button on the main screen whose image shows the chosen mode after a change.
     */
    public ImageView centerIcon;

    // Title
    public TextView titleView;
    /**
     * Mode keys from the layout. Each entry is turned into a string with String.valueOf before it
     * is used as a map key.
     */
    public ArrayList availableModes;
    public String currentMode;
    /**
     * Mode in effect before the last change. It is sent as spmode_kind when switching back to "0".
     */
    public String previousMode;

    public SpecialFunctionPopup(RemoControlFragment screen, OptionalButtonLayout layout) {
        super(screen);

        selectedIconNames = layout.specialFunctionIcons;
        centerIcon = layout.specialFunctionButton;

        availableModes = layout.specialFunctions;

        // "2" is checked before "12", so when both appear the mode is "2". Example: "12/13" gives
        // "12". A missing entry throws NullPointerException, and the mode falls back to "0".
        try {
            var adv = info.get("adv").split("/");
            if (Arrays.asList(adv).contains("2")) {
                currentMode = "2";
            } else if (Arrays.asList(adv).contains("12")) {
                currentMode = "12";
            } else {
                currentMode = "0";
            }
        } catch (NullPointerException e) {
            currentMode = "0";
        }

        // The title is built now, so showAt can display it straight away.
        updateTitle();

        // Icon map resource names depend on the available modes
        String onResName = "";
        String offResName = "";
        String holdResName = "";

        // With three modes, the "all" icon sets are used. With two modes, the non-"0" mode picks
        // the powerful-only set when TextHelper.containsIntValue finds "2", or else the econo-only
        // set when it finds "12".
        if (availableModes.size() == 3) {
            onResName = "special_function_icon_on_all";
            offResName = "special_function_icon_off_all";
            holdResName = "special_function_icon_hld_all";
        } else if (availableModes.size() == 2) {
            if (TextHelper.containsIntValue("2", availableModes)) {
                onResName = "special_function_icon_on_powerful_only";
                offResName = "special_function_icon_off_powerful_only";
                holdResName = "special_function_icon_hld_powerful_only";
            } else if (TextHelper.containsIntValue("12", availableModes)) {
                onResName = "special_function_icon_on_econo_only";
                offResName = "special_function_icon_off_econo_only";
                holdResName = "special_function_icon_hld_econo_only";
            }
        }

        // Each resource name is resolved to an XML resource id in the app package, and
        // AppUtils.loadXmlMap parses it into a string map.
        int resId = resources.getIdentifier(onResName, "xml", activity.getPackageName());
        onIconNames = (HashMap<String, String>) AppUtils.loadXmlMap(activity, resId);

        resId = resources.getIdentifier(offResName, "xml", activity.getPackageName());
        offIconNames = (HashMap<String, String>) AppUtils.loadXmlMap(activity, resId);

        resId = resources.getIdentifier(holdResName, "xml", activity.getPackageName());
        holdIconNames = (HashMap<String, String>) AppUtils.loadXmlMap(activity, resId);
    }

    @Override
    public void showAt(View anchorView) {
        // If the popup is already showing, nothing is rebuilt.
        if (isShowing) {
            return;
        }

        // A new view tree is inflated on each show, and the maps below are pointed at the new
        // views.
        container = (LinearLayout) inflater.inflate(R.layout.popup_window_layout_special_function, null);

        // The "all" icon layer is used for three modes and the "only" layer for two.
        if (availableModes.size() == 3) {
            container.findViewById(R.id.popup_icon_layer_all).setVisibility(View.VISIBLE);
        } else if (availableModes.size() == 2) {
            container.findViewById(R.id.popup_icon_layer_only).setVisibility(View.VISIBLE);
        }

        // Set title
        titleView = container.findViewById(R.id.popup_item_special_function_third_layer);
        titleView.setText(title);

        // The close row shares this listener, and onTouch sends it to highlightItem.
        container.findViewById(R.id.popup_item_special_function_close_layer).setOnTouchListener(this);

        if (availableModes.size() == 3) {
            var normalButton = (ImageView) container.findViewById(R.id.special_function_off);
            iconViews.put("0", normalButton);
            viewModeIds.put(normalButton.getId(), "0");
            normalButton.setOnTouchListener(this);

            var powerfulButton = (ImageView) container.findViewById(R.id.special_function_powerful);
            iconViews.put("2", powerfulButton);
            viewModeIds.put(powerfulButton.getId(), "2");
            powerfulButton.setOnTouchListener(this);

            var econoButton = (ImageView) container.findViewById(R.id.special_function_econo);
            iconViews.put("12", econoButton);
            viewModeIds.put(econoButton.getId(), "12");
            econoButton.setOnTouchListener(this);
        } else if (availableModes.size() == 2) {
            // Two-mode layout: "0" gets the off-only button, and whichever other mode is present
            // gets the shared on-only button.
            var normalButton = (ImageView) container.findViewById(R.id.special_function_off_only);
            iconViews.put("0", normalButton);
            viewModeIds.put(normalButton.getId(), "0");
            normalButton.setOnTouchListener(this);

            if (TextHelper.containsIntValue("2", availableModes)) {
                var powerfulButton = (ImageView) container.findViewById(R.id.special_function_on_only);
                iconViews.put("2", powerfulButton);
                viewModeIds.put(powerfulButton.getId(), "2");
                powerfulButton.setOnTouchListener(this);
            }

            if (TextHelper.containsIntValue("12", availableModes)) {
                var econoButton = (ImageView) container.findViewById(R.id.special_function_on_only);
                iconViews.put("12", econoButton);
                viewModeIds.put(econoButton.getId(), "12");
                econoButton.setOnTouchListener(this);
            }
        }

        // When deviceId is "3", a current mode of "12" is drawn as "0" selected. currentMode
        // itself is left as it is, and updateTitle shows the normal label in the same case.
        if (deviceId.equals("3") && currentMode.equals("12")) {
            selectMode("0");
        } else {
            selectMode(currentMode);
        }

        // Display is left to PopupBase.showAt once every button is wired.
        super.showAt(anchorView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every view, so each touch sent here is consumed.
        var viewId = v.getId();

        switch (viewId) {
            case R.id.popup_item_special_function_close_layer:
                highlightItem(v, event);
                break;
            // For any mode button, this finds its mode, its held drawable and its view. Because
            // on-only is one view, its id maps to whichever mode was registered for it last.
            case R.id.special_function_off, R.id.special_function_powerful, R.id.special_function_econo, R.id.special_function_on_only, R.id.special_function_off_only:
                var targetMode = viewModeIds.get(viewId);
                var targetIconName = holdIconNames.get(targetMode);
                var targetIconResId = resources.getIdentifier(targetIconName, "drawable", activity.getPackageName());
                var targetIcon = iconViews.get(targetMode);

                switch (event.getAction()) {
                    // A press shows the held icon at once.
                    case MotionEvent.ACTION_DOWN:
                        targetIcon.setImageResource(targetIconResId);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing on the current mode only restores the stored icons. A release
                        // on another mode counts only if the finger is still inside that button.
                        if (!currentMode.equals(targetMode)) {
                            if (AppUtils.isInsideOfView(event, targetIcon)) {
                                selectMode(targetMode);

                                // Set icon
                                var selectedIconName = selectedIconNames.get(targetMode);
                                var selectedIconResId = resources.getIdentifier(selectedIconName, "drawable", activity.getPackageName());
                                centerIcon.setImageResource(selectedIconResId);

                                // The order matters: previousMode must take the old value before
                                // currentMode changes, because switching to "0" reports the mode
                                // being left. Example: going from "2" to "0" sends set_spmode "0"
                                // and spmode_kind "2". Going from "0" to "12" sends set_spmode "1"
                                // and spmode_kind "12".
                                previousMode = currentMode;
                                currentMode = targetMode;

                                updateTitle();
                                // A new options map is built for every change.
                                options = new HashMap<>();

                                switch (currentMode) {
                                    case "0":
                                        options.put("set_spmode", "0");
                                        options.put("spmode_kind", previousMode);
                                        break;
                                    default:
                                        options.put("set_spmode", "1");
                                        options.put("spmode_kind", currentMode);
                                        break;
                                }

                                // Send the new setting
                                host.scheduleRequest(options);

                                // The visible title is refreshed after the request is scheduled.
                                titleView.setText(title);
                            }
                        } else {
                            restoreIcons();
                        }
                        break;
                    // Dragging off the button drops the held look by restoring the stored icons.
                    case MotionEvent.ACTION_MOVE:
                        if (!AppUtils.isInsideOfView(event, targetIcon)) {
                            restoreIcons();
                        }
                        break;
                }
                break;
            default:
                // Other views go to resetItem in the base class.
                resetItem(v, event);
                break;
        }

        return true;
    }

    /**
     * Builds "--- label ---" from currentMode. Mode "2" gives the powerful label. Mode "12" gives
     * the econo label, except when deviceId is "3", where it gives the normal label. Every other
     * mode gives the normal label.
     */
    public final void updateTitle() {
        switch (currentMode) {
            case "2":
                title = TextHelper.newBuilder("--- ").append(activity.getString(R.string.common_spop_powerful)).append(" ---").toString();
                break;
            case "12":
                if (deviceId.equals("3")) {
                    title = TextHelper.newBuilder("--- ").append(activity.getString(R.string.common_spop_normal)).append(" ---").toString();
                } else {
                    title = TextHelper.newBuilder("--- ").append(activity.getString(R.string.common_spop_econo)).append(" ---").toString();
                }
                break;
            default:
                title = TextHelper.newBuilder("--- ").append(activity.getString(R.string.common_spop_normal)).append(" ---").toString();
                break;
        }
    }

    /**
     * Puts back each mode's last drawable from iconResIds, which undoes a held icon. It relies on
     * selectMode having stored an id for every listed mode.
     */
    public final void restoreIcons() {
        for (int i = 0; i < availableModes.size(); i++) {
            var mode = String.valueOf(availableModes.get(i));
            var targetIconView = iconViews.get(mode);
            var targetIconResId = iconResIds.get(mode);
            targetIconView.setImageResource(targetIconResId);
        }
    }

    /**
     * Draws the given mode with its on icon when availableModes contains it, and every other
     * listed mode with its off icon, storing each id in iconResIds. A mode that is not listed only
     * turns all listed buttons off.
     */
    public void selectMode(String mode) {
        if (TextHelper.containsIntValue(mode, availableModes)) {
            var targetIconView = iconViews.get(mode);
            var targetIconName = onIconNames.get(mode);
            var targetIconResId = resources.getIdentifier(targetIconName, "drawable", activity.getPackageName());

            targetIconView.setImageResource(targetIconResId);
            iconResIds.put(mode, targetIconResId);
        }

        for (int i = 0; i < availableModes.size(); i++) {
            var otherMode = String.valueOf(availableModes.get(i));
            if (!otherMode.equals(mode)) {
                var otherIconView = iconViews.get(otherMode);
                var otherIconName = offIconNames.get(otherMode);
                var otherIconResId = resources.getIdentifier(otherIconName, "drawable", activity.getPackageName());

                otherIconView.setImageResource(otherIconResId);
                iconResIds.put(otherMode, otherIconResId);
            }
        }
    }
}
