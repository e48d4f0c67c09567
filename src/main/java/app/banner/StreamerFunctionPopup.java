/*
 * Popup for switching between the two fixed modes "0" and "13", shown as an off button and an on
 * button. The constructor reads the current mode from the '/'-separated "adv" entry and loads maps
 * from fixed XML resources that give a drawable name per mode for the on, off and held icons.
 * showAt inflates the layout, maps each button to its mode and highlights the current one. onTouch
 * shows the held icon on press. On a release over the other button, it switches modes, updates the
 * center icon and the title, and sends an en_streamer option through host.scheduleRequest.
 */
package app.banner;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import us.peldarel.comfortcontrols.R;

public class StreamerFunctionPopup extends PopupBase {
    public String title;
    /**
     * Fixed mode keys. Both restoreIcons and selectMode walk this list, so every key needs a
     * button and icon names.
     */
    public final List modes = Arrays.asList("0", "13");
    /**
     * Maps a button's view id to its mode key. It is refilled on each showAt and read by onTouch.
     */
    public HashMap<Integer, String> viewModeIds = new HashMap<>();
    public HashMap<String, ImageView> iconViews = new HashMap<>();
    /**
     * Holds the drawable id that selectMode last set for each mode. restoreIcons reads it back to
     * undo a held icon.
     */
    public HashMap<String, Integer> iconResIds = new HashMap<>();
    public HashMap<String, String> onIconNames;
    public HashMap<String, String> offIconNames;
    public HashMap<String, String> holdIconNames;

    // Showing icon
    public HashMap<String, String> selectedIconNames;
    /**
     * Button on the main screen whose image shows the chosen mode after a switch.
     */
    public ImageView centerIcon;

    // Title
    public TextView titleView;
    public String currentMode;

    public StreamerFunctionPopup(RemoControlFragment screen, OptionalButtonLayout layout) {
        super(screen);

        selectedIconNames = layout.streamerIcons;
        centerIcon = layout.streamerButton;

        // Only "13" is looked for. Example: "2/13" gives "13", and "2" gives "0". A missing entry
        // throws NullPointerException, and the mode falls back to "0".
        try {
            var adv = info.get("adv").split("/");
            if (Arrays.asList(adv).contains("13")) {
                currentMode = "13";
            } else {
                currentMode = "0";
            }
        } catch (NullPointerException e) {
            currentMode = "0";
        }

        updateTitle();

        // The fixed resource names are resolved in the app package and parsed into maps from mode
        // to drawable name.
        int resId = resources.getIdentifier("streamer_function_icon_on", "xml", activity.getPackageName());
        onIconNames = (HashMap<String, String>) AppUtils.loadXmlMap(activity, resId);

        resId = resources.getIdentifier("streamer_function_icon_off", "xml", activity.getPackageName());
        offIconNames = (HashMap<String, String>) AppUtils.loadXmlMap(activity, resId);

        resId = resources.getIdentifier("streamer_function_icon_hld", "xml", activity.getPackageName());
        holdIconNames = (HashMap<String, String>) AppUtils.loadXmlMap(activity, resId);
    }

    @Override
    public void showAt(View anchorView) {
        // A popup that is already showing is left as it is.
        if (isShowing) {
            return;
        }

        // Each show inflates new views, and the two maps are pointed at them.
        container = (LinearLayout) inflater.inflate(R.layout.popup_window_layout_streamer_function, null);

        // Set title
        titleView = container.findViewById(R.id.popup_item_streamer_function_third_layer);
        titleView.setText(title);

        container.findViewById(R.id.popup_item_streamer_function_close_layer).setOnTouchListener(this);

        var offButton = (ImageView) container.findViewById(R.id.streamer_function_off);
        iconViews.put("0", offButton);
        viewModeIds.put(offButton.getId(), "0");
        offButton.setOnTouchListener(this);

        var onButton = (ImageView) container.findViewById(R.id.streamer_function_on);
        iconViews.put("13", onButton);
        viewModeIds.put(onButton.getId(), "13");
        onButton.setOnTouchListener(this);

        // The first highlight has to come after the buttons are registered, because selectMode
        // reads them from iconViews.
        selectMode(currentMode);

        super.showAt(anchorView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch by returning true.
        var viewId = v.getId();

        switch (viewId) {
            case R.id.popup_item_streamer_function_close_layer:
                highlightItem(v, event);
                break;
            // For either button, this finds its mode, its held drawable and its view.
            case R.id.streamer_function_off, R.id.streamer_function_on:
                var targetMode = viewModeIds.get(viewId);
                var targetIconName = holdIconNames.get(targetMode);
                var targetIconResId = resources.getIdentifier(targetIconName, "drawable", activity.getPackageName());
                var targetIcon = iconViews.get(targetMode);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        targetIcon.setImageResource(targetIconResId);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing on the mode that is already current only restores the icons. A
                        // switch needs the release to land inside that button.
                        if (!currentMode.equals(targetMode)) {
                            if (AppUtils.isInsideOfView(event, targetIcon)) {
                                selectMode(targetMode);

                                // Set icon
                                var selectedIconName = selectedIconNames.get(targetMode);
                                var selectedIconResId = resources.getIdentifier(selectedIconName, "drawable", activity.getPackageName());
                                centerIcon.setImageResource(selectedIconResId);

                                // currentMode is updated before updateTitle and the option below,
                                // which both read it.
                                currentMode = targetMode;

                                updateTitle();
                                options = new HashMap<>();

                                // Example: switching to "13" sends en_streamer "1", and switching
                                // to "0" sends "0".
                                var streamerOperation = currentMode.equals("13") ? "1" : "0";
                                options.put("en_streamer", streamerOperation);

                                // Send the new setting
                                host.scheduleRequest(options);

                                titleView.setText(title);
                            }
                        } else {
                            restoreIcons();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging outside the button puts the stored icons back.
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
     * The title is the plain on or off string: "13" gives on, and any other mode gives off.
     */
    public final void updateTitle() {
        switch (currentMode) {
            case "13":
                title = activity.getString(R.string.common_on);
                break;
            default:
                title = activity.getString(R.string.common_off);
                break;
        }
    }

    /**
     * Undoes a held icon by reapplying each mode's drawable from iconResIds. It only works after
     * selectMode has run, because that fills both entries.
     */
    public final void restoreIcons() {
        for (int i = 0; i < modes.size(); i++) {
            var mode = String.valueOf(modes.get(i));
            var targetIconView = iconViews.get(mode);
            var targetIconResId = iconResIds.get(mode);
            targetIconView.setImageResource(targetIconResId);
        }
    }

    /**
     * Draws the given mode with its on icon and the other mode with its off icon, storing both ids
     * in iconResIds. Nothing checks the mode first, so it has to be "0" or "13" for iconViews to
     * return a view.
     */
    public void selectMode(String mode) {
        var targetIconView = iconViews.get(mode);
        var targetIconName = onIconNames.get(mode);
        var targetIconResId = resources.getIdentifier(targetIconName, "drawable", activity.getPackageName());

        targetIconView.setImageResource(targetIconResId);
        iconResIds.put(mode, targetIconResId);

        for (int i = 0; i < modes.size(); i++) {
            var otherMode = String.valueOf(modes.get(i));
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
