/*
 * Read-only view of a unit's supported features, answered from flattened key-value info. Most
 * answers are yes/no flags. Focus modes, range and frame rates depend on the OperationMode passed
 * in. InfoBuilder's result answers from an empty map when any cached info kind is missing.
 */
package app.remote.dispatch;

import camera.settings.parser.OperationMode;

/**
 * Return type of InfoBuilder.buildInfo: what a unit's merged info says it supports.
 */
public interface SettingsSource {
    boolean isFrameRateSupported();

    ListHolder getDefaultHumidity();

    boolean isHumiditySupported();

    boolean isFocusDirSupported();

    boolean isAutoFrameRate();

    boolean isSilentFrameRate();

    boolean isFocusDir2Enabled();

    boolean hasUpDownFocus();

    boolean hasLeftRightFocus();

    boolean isScheduleTimerOn();

    ListHolder getAfModes(OperationMode mode);

    Quad getRange(OperationMode mode);

    ListHolder getFrameRate(OperationMode mode);
}
