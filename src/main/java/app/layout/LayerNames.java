/*
 * Holds fixed, ordered layer-name lists as unmodifiable lists, so add, set or remove on them
 * throws UnsupportedOperationException. Three names appear in both mainLayerNames and
 * circleLayerNames.
 */
package app.layout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.ScheduleConstants;

public class LayerNames extends ScheduleConstants {

    /**
     * Six names in the order listed; get(0) is sensor_info_layer.
     */
    public static final List<String> mainLayerNames = Collections.unmodifiableList(Arrays.asList(
            "sensor_info_layer",
            "operating_mode_layer",
            "circle_temperature_image_layer",
            "circle_temperature_text_layer",
            "gradiationbar360",
            "optional_function_layout"
    ));

    /**
     * Its first three entries are mainLayerNames' entries at indexes 1 to 3, followed by
     * circle_text_only.
     */
    public static final List<String> circleLayerNames = Collections.unmodifiableList(Arrays.asList(
            "operating_mode_layer",
            "circle_temperature_image_layer",
            "circle_temperature_text_layer",
            "circle_text_only"
    ));

    /**
     * Three power-saving layers in L, M, H order.
     */
    public static final List<String> powerSavingLayerNames = Collections.unmodifiableList(Arrays.asList(
            "power_saving_L_layer",
            "power_saving_M_layer",
            "power_saving_H_layer"
    ));

    static {
        Collections.unmodifiableList(Arrays.asList(
                "sunday_tab",
                "monday_tab",
                "tuesday_tab",
                "wednesday_tab",
                "thursday_tab",
                "friday_tab",
                "saturday_tab"
        ));
        Collections.unmodifiableList(Arrays.asList(
                "sunday_bar",
                "monday_bar",
                "tuesday_bar",
                "wednesday_bar",
                "thursday_bar",
                "friday_bar",
                "saturday_bar"
        ));
    }

}
