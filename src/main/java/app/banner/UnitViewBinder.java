/*
 * Gathers a remote-control screen's temperature-circle views and state into one object and
 * switches them between two layouts. The constructor copies the views, resources, session and mode
 * strings from the screen, and finds the text layer in its root view. applyColor tints a circle
 * view by mode. hideControls and showControls swap which views are visible. styleTemperatureViews
 * and applyTextSizes reapply text colors, text sizes and the unit icon.
 */
package app.banner;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.thermostat.codec.Region;

import java.util.HashMap;

import jp.co.peldarel.wwapp.view.unitcontrol.RemoCircleView;
import jp.co.peldarel.wwapp.view.unitcontrol.SeekArc;

import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class UnitViewBinder {
    public RemoControlFragment screen;
    public MainActivity activity;
    public Resources resources;
    public Region unitInfo;
    public String unitType;

    public TextView valueText;
    public SeekArc seekArc;
    public TextView labelText;
    public ImageView unitIcon;
    public TextView subLabel;
    public ImageButton upButton;
    public ImageButton downButton;
    public ImageView fanIcon;
    public ImageView swingIcon;
    public ImageView statusIcon;
    public View valueLayout;

    public String unitTag;
    public String unitName;
    public String mode;
    public HashMap<String, String> colorNames;

    /**
     * Static, so the last color stored for mode "0" is shared by every binder.
     */
    public static int normalColor;

    public UnitViewBinder(RemoControlFragment screen) {
        this.screen = screen;
        this.activity = screen.activity;
        this.resources = screen.resources;
        this.unitInfo = screen.remoteSession;

        this.valueText = screen.statusText;
        this.seekArc = screen.temperatureArc;
        this.labelText = screen.timerText;
        this.unitIcon = screen.sensorIcon;
        this.subLabel = screen.swingText;
        this.upButton = screen.coolButton;
        this.downButton = screen.heatButton;
        this.fanIcon = screen.fanIcon;
        this.swingIcon = screen.modeIcon;
        this.statusIcon = screen.powerIcon;
        this.valueLayout = screen.rootView.findViewById(R.id.circle_temperature_text_layer);

        this.unitTag = screen.houseTempValue;
        this.colorNames = screen.valueCache;
        // mode is copied from the screen only once, here. applyColor checks this stored value, not
        // its own argument, when deciding whether to remember the color.
        this.mode = screen.operatingMode;
    }
    
    /**
     * Builds the color name as AppUtils.getModeColorName(mode) + "_" + AppUtils.toColorKey(mode,
     * unitType) and resolves it in the app package. When no color matches, getColor throws
     * Resources.NotFoundException and the light gray color is used instead. The chosen color is
     * passed to setColor with 100 as the second argument.
     */
    public final void applyColor(String mode, RemoCircleView colorView) {
        String colorStuff;
        int color;

        // Look up the color for the given mode
        try {
            colorStuff = AppUtils.getModeColorName(mode) + "_" + AppUtils.toColorKey(mode, unitType);
            var colorId = resources.getIdentifier(colorStuff , "color", activity.getPackageName());
            color = activity.getColor(colorId);
        } catch (Resources.NotFoundException e) {
            color = activity.getColor(R.color.gray_lighten3_text2_100);
        }

        // Set color for the circle view
        colorView.setColor(color, 100);

        // Remember the color while the mode is "0"
        if (this.mode.equals("0")) {
            normalColor = color;
        }
    }

    public final void styleTemperatureViews() {
        valueText.setEnabled(true);
        // getTextSize returns pixels, so passing the value back with COMPLEX_UNIT_PX keeps the
        // same size.
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueText.getTextSize());

        // The unit icon follows the app state's Celsius setting.
        unitIcon.setImageResource(this.activity.appState.isCelsius() ? R.drawable.icon_unt_temp_c : R.drawable.icon_unt_temp_f);

        // Both lower labels get the same base gray color.
        labelText.setTextColor(activity.getColor(R.color.gray_base_text1_100));
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelText.getTextSize());

        subLabel.setTextColor(activity.getColor(R.color.gray_base_text1_100));
        subLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, subLabel.getTextSize());
    }

    /**
     * Hide layout: the value, the unit icon and the four control views go away, while the label,
     * the sub label and the status icon stay.
     */
    public final void hideControls() {
        valueText.setVisibility(View.GONE);
        unitIcon.setVisibility(View.GONE);
        labelText.setVisibility(View.VISIBLE);
        subLabel.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);

        upButton.setVisibility(View.GONE);
        fanIcon.setVisibility(View.GONE);
        downButton.setVisibility(View.GONE);
        swingIcon.setVisibility(View.GONE);
    }

    /**
     * Mirrors hideControls, except that labelText is now hidden; subLabel and statusIcon stay
     * visible in both layouts.
     */
    public final void showControls() {
        valueText.setVisibility(View.VISIBLE);
        unitIcon.setVisibility(View.VISIBLE);
        labelText.setVisibility(View.GONE);
        subLabel.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);

        upButton.setVisibility(View.VISIBLE);
        fanIcon.setVisibility(View.VISIBLE);
        downButton.setVisibility(View.VISIBLE);
        swingIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same pixel re-apply as styleTemperatureViews, without touching colors or the unit
     * icon.
     */
    public final void applyTextSizes() {
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueText.getTextSize());
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelText.getTextSize());
        subLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, subLabel.getTextSize());
    }
}
