/*
 * Drives the remote-control screen for one unit, whose mode codes "0" to "5" stand for auto, cool,
 * heat, fan, dry and humidify. It reads the unit's cached basic, sensor and control maps and turns
 * them into per-mode setpoint, humidity, fan-rate and direction tables. It draws those tables on a
 * circular temperature arc, mode buttons and power buttons, and sends edits back as control
 * requests. W binds the views and then calls updateSensorDisplay, loadControlParams and
 * updateOperatingMode in that order; loadControlParams then runs parseTargetTemp, updateTempRange,
 * updateControlViews and buildCommandState. Touch, long-press and arc callbacks change
 * operatingMode, powerState2 or targetTemp and end in applyTargetTemp or sendControlRequest, which
 * schedules the send one second later and cancels any send still pending.
 */
package app.banner;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.core.AirSettingsMapper;
import app.remote.dispatch.AppSession;
import app.remote.dispatch.ListHolder;
import app.remote.dispatch.Quad;
import app.remote.dispatch.InfoBuilder;
import c.a.a.a.j.device.ApiRequest;
import c.a.a.a.j.device.ApiRequestBody;
import c.a.a.a.j.device.ApiRequestKind;
import c.a.a.a.j.device.DeviceTag;
import c.a.a.a.j.device.RequestType;
import c.a.a.a.j.device.ResultData;
import c.a.a.a.j.device.TemperatureUnit;
import camera.settings.parser.CameraSettings;
import camera.settings.parser.ModeState;
import camera.settings.parser.OperationMode;
import camera.settings.parser.FanSpeed;
import app.thermostat.codec.PropertyRequest;
import app.thermostat.codec.Region;
import app.core.codec.parser.ThermostatCodec;
import app.layout.LayerNames;
import app.ui.settings.UnitSettingsFragment;
import app.devicesync.UnitStatus;
import app.devicesync.UnitView;
import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.peldarel.wwapp.view.unitcontrol.RemoCircleView;
import jp.co.peldarel.wwapp.view.unitcontrol.SeekArc;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * Listens to its own buttons, the temperature arc and long presses. The view and state fields used
 * below are declared outside this class, and W assigns the views before the render methods run.
 */
public class RemoControlFragment extends UnitControlFragment
        implements View.OnClickListener, View.OnTouchListener,
        SeekArc.OnSeekArcChangeListener, View.OnLongClickListener {

    public static final int ZERO_INDEX = 0;

    /**
     * Recomputes which optional-function menu entries apply to the current mode and loads their
     * icon maps. Each applicable entry is recorded as "1" in menuTitles of a fresh
     * OptionalButtonLayout, and rebuildButtons is then called. It runs at the end of
     * loadControlParams and after a mode button changes operatingMode, so the menu follows the
     * selected mode.
     */
    public final void buildCommandState() {
        OptionalButtonLayout layout = new OptionalButtonLayout(this);
        optionsMapper = layout;
        // Every capability lookup below is asked for this mode. humidityModeId must parse as an
        // integer, because this parse is not guarded.
        OperationMode mode = OperationMode.fromCode(Integer.parseInt(layout.humidityModeId));
        String.valueOf(layout.sessionData.selectedEntry);
        // The schedule_timer entry is added only when the unit reports its schedule timer on and
        // the session has a selected entry.
        if (layout.acStatus.isScheduleTimerOn() && layout.sessionData.selectedEntry != null) {
            layout.menuTitles.put("schedule_timer", "1");
        }
        CameraSettings settings = layout.acStatus;
        Objects.requireNonNull(settings);
        boolean isJpRegion;
        try {
            // A missing "reg" value makes get return null and equals throw. The catch treats that
            // as not jp, so notify is left out.
            isJpRegion = settings.values.get("reg").equals("jp");
        } catch (NullPointerException e) {
            isJpRegion = false;
        }
        if (isJpRegion) {
            layout.menuTitles.put("notify", "1");
        }

        ListHolder holderAfModes = layout.acStatus.getAfModes(mode);
        layout.humidityValues = holderAfModes.items;
        layout.humidityValue = (Integer) holderAfModes.value;
        Objects.requireNonNull(layout.activity);
        // In the jp region the humidity entry depends on the capability flag. Elsewhere it appears
        // whenever the current mode's humidity value is not the -9 sentinel.
        if (MainActivity.appState.region == Region.jp ? layout.acStatus.isHumiditySupported() : layout.humidityValue != -9) {
            layout.menuTitles.put("hum", "1");
        }

        // Collects the special modes (powerful / econo) the unit supports.
        CameraSettings status = layout.acStatus;
        Objects.requireNonNull(status);
        ArrayList<Integer> list = new ArrayList<>();
        Integer specialValue;
        // Fills list and sets specialValue in one pass. The result is -9 when hasValue finds no
        // "reg" or reg is "th", and -99 when nothing qualifies or a value is missing or
        // unparsable; otherwise it is the current setting. For example, en_spmode "3" with adv
        // "12" gives list [0, 2, 12] and specialValue 12.
        specialMode:
        {
            int fallback;
            if (app.util.AppUtils.hasValue(status.values, "reg") && !status.values.get("reg").equals("th")) {
                try {
                    String cpvMode = status.cpvMode;
                    int cpvType;
                    // Only cpvMode "3" maps to 4, and only that case can list special modes below.
                    // A null cpvMode makes the string switch throw, which ends in the -99 catch.
                    switch (cpvMode) {
                        case "0":
                            cpvType = 0;
                            break;
                        case "1":
                            cpvType = 1;
                            break;
                        case "2":
                            cpvType = 2;
                            break;
                        case "3":
                            cpvType = 4;
                            break;
                        default:
                            cpvType = -1;
                            break;
                    }
                    // A cpv_minor of "00" skips the list and yields -99. A missing cpv_minor
                    // throws and also ends at -99.
                    if (cpvType == 4 && !status.values.get("cpv_minor").equals("00")) {
                        int enabledModes = Integer.parseInt(status.values.get("en_spmode"));
                        int powerfulBit = enabledModes & 1;
                        // Bit 1 of en_spmode enables code 2 and bit 2 enables code 12. The leading
                        // 0 is added only when at least one of these bits is set, so a filled list
                        // has two or three entries.
                        if (powerfulBit != 0 || (enabledModes & 2) != 0) {
                            list.add(Integer.valueOf(0));
                            if (powerfulBit != 0) {
                                list.add(Integer.valueOf(2));
                            }
                            if ((enabledModes & 2) != 0) {
                                list.add(Integer.valueOf(12));
                            }
                            String advanced = status.values.get("adv");
                            // Any adv other than "2" or "12" reads as 0. A null adv throws and
                            // ends at -99.
                            specialValue = !advanced.equals("2") && !advanced.equals("12") ? Integer.valueOf(0)
                                    : Integer.valueOf(Integer.parseInt(advanced));
                            break specialMode;
                        }
                    }
                    specialValue = -99;
                    break specialMode;
                } catch (NumberFormatException | NullPointerException e) {
                    fallback = -99;
                }
            } else {
                fallback = -9;
            }
            specialValue = fallback;
        }

        layout.specialFunctions = list;
        layout.specialValue = specialValue;
        // Fan mode drops code 12 from the list and resets a selected 12 to 0. For example, [0, 2,
        // 12] with specialValue 12 becomes [0, 2] with 0.
        if (mode == OperationMode.Fan) {
            if (layout.specialFunctions.contains(12)) {
                int index = layout.specialFunctions.indexOf(12);
                layout.specialFunctions.remove(index);
            }

            if (layout.specialValue == 12) {
                layout.specialValue = 0;
            }
        }

        // A list holding only [0] does not qualify because the size must exceed one. A
        // specialValue of -99 also suppresses the entry.
        if (layout.specialValue != -99 && layout.specialFunctions.size() > 1) {
            layout.menuTitles.put("special_function", "1");
            String restingIconId;
            String pressedIconId;
            String displayName;

            // Three entries use the all icon set. Two entries use powerful_only when 2 is present,
            // else econo_only when 12 is present. Other sizes leave all three names empty. With
            // [0, 2] after the Fan-mode trim, the powerful_only names are chosen.
            if (layout.specialFunctions.size() != 3) {
                if (layout.specialFunctions.size() == 2) {
                    if (TextHelper.containsIntValue("2", layout.specialFunctions)) {
                        restingIconId = TextHelper.newBuilder("special_function_background_icon_on_powerful_only_").append(layout.regionType).toString();
                        pressedIconId = TextHelper.newBuilder("special_function_background_icon_off_powerful_only_").append(layout.regionType).toString();
                        displayName = new StringBuilder().append("special_function_background_icon_hld_powerful_only_").append(layout.regionType).toString();
                    } else if (TextHelper.containsIntValue("12", layout.specialFunctions)) {
                        restingIconId = TextHelper.newBuilder("special_function_background_icon_on_econo_only_").append(layout.regionType).toString();
                        pressedIconId = TextHelper.newBuilder("special_function_background_icon_off_econo_only_").append(layout.regionType).toString();
                        displayName = new StringBuilder().append("special_function_background_icon_hld_econo_only_").append(layout.regionType).toString();
                    } else {
                        restingIconId = "";
                        pressedIconId = "";
                        displayName = "";
                    }
                } else {
                    restingIconId = "";
                    pressedIconId = "";
                    displayName = "";
                }
            } else {
                restingIconId = TextHelper.newBuilder("special_function_background_icon_on_all_").append(layout.regionType).toString();
                pressedIconId = TextHelper.newBuilder("special_function_background_icon_off_all_").append(layout.regionType).toString();
                displayName = new StringBuilder().append("special_function_background_icon_hld_all_").append(layout.regionType).toString();
            }

            // Each name carries regionType as a suffix. It is resolved as an xml resource in the
            // app package and loaded into the resting, disabled or held icon map.
            int resourceId = layout.resources.getIdentifier(restingIconId, "xml", layout.activity.getPackageName());
            layout.specialFunctionIcons = (HashMap) app.util.AppUtils.loadXmlMap(layout.activity, resourceId);
            int pressedResourceId = layout.resources.getIdentifier(pressedIconId, "xml", layout.activity.getPackageName());
            layout.specialFunctionDisabledIcons = (HashMap) app.util.AppUtils.loadXmlMap(layout.activity, pressedResourceId);
            int heldResourceId = layout.resources.getIdentifier(displayName, "xml", layout.activity.getPackageName());
            layout.specialFunctionHeldIcons = (HashMap) app.util.AppUtils.loadXmlMap(layout.activity, heldResourceId);
        }

        // The fan-rate entry needs both the capability flag and a current-mode value other than
        // -99. fanSpeedValues is stored even when the entry is left out.
        if (layout.acStatus.isFrameRateSupported()) {
            ListHolder holderFrate = layout.acStatus.getFrameRate(mode);
            layout.fanSpeedValues = holderFrate.items;
            if (((Integer) holderFrate.value).intValue() != -99) {
                layout.menuTitles.put("frate", "1");
            }
        }

        if (layout.acStatus.isFocusDirSupported() || layout.acStatus.isFocusDir2Enabled()) {
            ListHolder holderFdir;

            // QA-subtype units take their direction options from the up-down focus table; other
            // units take them from the combined focus-direction table.
            if (layout.acStatus.isQaSubtype()) {
                holderFdir = layout.acStatus.getUpDownFocus(mode);
            } else {
                holderFdir = layout.acStatus.getFocusDirection(mode);
            }

            layout.fanDirValues = holderFdir.items;
            if (((Integer) holderFdir.value).intValue() != -99) {
                layout.menuTitles.put("fdir", "1");
                String restingIconId;
                String pressedIconId;
                if (layout.acStatus.isQaSubtype()) {
                    // Icon names follow the option count. QA units use level_5 for six options and
                    // level_0 for two. Other units use the all set for four options, and
                    // vertical_only for two options that include 1. Any other count leaves both
                    // names empty.
                    if (layout.fanDirValues.size() == 6) {
                        restingIconId = "vertical_direction_level_5_on_icon_bottom_menu";
                        pressedIconId = "vertical_direction_level_5_hold_icon_bottom_menu";
                    } else if (layout.fanDirValues.size() != 2) {
                        pressedIconId = "";
                        restingIconId = "";
                    } else {
                        restingIconId = "vertical_direction_level_0_on_icon_bottom_menu";
                        pressedIconId = "vertical_direction_level_0_hold_icon_bottom_menu";
                    }
                } else if (layout.fanDirValues.size() != 4) {
                    if (layout.fanDirValues.size() == 2 && layout.fanDirValues.contains(1)) {
                        restingIconId = TextHelper.newBuilder("fan_direction_background_icon_on_vertical_only_").append(layout.regionType).toString();
                        pressedIconId = TextHelper.newBuilder("fan_direction_background_icon_hld_vertical_only_").append(layout.regionType).toString();
                    } else {
                        pressedIconId = "";
                        restingIconId = "";
                    }
                } else {
                    restingIconId = TextHelper.newBuilder("fan_direction_background_icon_on_all_").append(layout.regionType).toString();
                    pressedIconId = TextHelper.newBuilder("fan_direction_background_icon_hld_all_").append(layout.regionType).toString();
                }

                int resourceId = layout.resources.getIdentifier(restingIconId, "xml", layout.activity.getPackageName());
                layout.fanDirIcons = (HashMap) app.util.AppUtils.loadXmlMap(layout.activity, resourceId);
                int heldResourceId = layout.resources.getIdentifier(pressedIconId, "xml", layout.activity.getPackageName());
                layout.fanDirHeldIcons = (HashMap) app.util.AppUtils.loadXmlMap(layout.activity, heldResourceId);
            }
        }

        CameraSettings streamerStatus = layout.acStatus;
        boolean hasStreamer;
        // The streamer entry needs a "reg" other than "th", a cpvMode of "0" to "3", a cpv_minor
        // that is present and not "00", and bit 4 set in en_spmode. An unparsable en_spmode counts
        // as not set. Unlike the special-mode switch, cpvMode "3" maps to 3 here, and each of the
        // four mapped values passes.
        if (app.util.AppUtils.hasValue(streamerStatus.values, "reg") && !streamerStatus.values.get("reg").equals("th")) {
            String cpvMode = streamerStatus.cpvMode;
            int cpvType;
            switch (cpvMode) {
                case "0":
                    cpvType = 0;
                    break;
                case "1":
                    cpvType = 1;
                    break;
                case "2":
                    cpvType = 2;
                    break;
                case "3":
                    cpvType = 3;
                    break;
                default:
                    cpvType = -1;
                    break;
            }
            hasStreamer = true;
            if ((cpvType == 0 || cpvType == 1 || cpvType == 2 || cpvType == 3) && app.util.AppUtils.hasValue(streamerStatus.values, "cpv_minor")
                    && !streamerStatus.values.get("cpv_minor").equals("00")) {
                try {
                    if ((Integer.parseInt(streamerStatus.values.get("en_spmode")) & 4) == 0) {
                        hasStreamer = false;
                    }
                } catch (NumberFormatException e) {
                    e.toString();
                    hasStreamer = false;
                }
            } else {
                hasStreamer = false;
            }
        } else {
            hasStreamer = false;
        }

        if (hasStreamer) {
            layout.menuTitles.put("streamer_function", "1");
        }

        // Runs last so the rebuild sees every menuTitles flag set above.
        layout.rebuildButtons();
    }

    /**
     * Derives targetTemp from the current mode's stored setpoint. The setpoint is kept in tenths
     * of a degree Celsius, and the result is converted to the display unit. An unparsable entry
     * gives -9.
     */
    public final void parseTargetTemp() {
        try {
            // For example, "250" becomes 25.0; it lies in 10 to 50, so it is kept as 25, or
            // converted first when the app shows Fahrenheit. "-9" becomes -0.9, skips conversion
            // and truncates to 0.
            double value = Double.parseDouble(tempValues.get(operatingMode)) / 10.0;
            if (10.0 <= value && value <= 50.0) {
                Objects.requireNonNull(activity);
                if (MainActivity.appState.isFahrenheit()) {
                    value = TemperatureUnit.celsiusToFahrenheit(value);
                }
            }

            targetTemp = (int) value;
        } catch (NumberFormatException e) {
            targetTemp = -9;
        }

        // Mode "4" always ends at -9, whatever was stored, because this check runs after the
        // parse.
        if (operatingMode.equals("4")) {
            targetTemp = -9;
        }
    }

    /**
     * Shows or hides the status banner for status. The BannerController is created on first use,
     * and the state shown is remembered in the static BannerController.currentState.
     */
    public final void updateStatusView(UnitStatus status) {
        if (bannerController == null) {
            bannerController = new BannerController(this);
        }

        BannerController banner = bannerController;
        banner.bannerState = status;
        // currentState is static, so it carries over from an earlier banner. A previous state
        // other than NORMAL is hidden before the new state is drawn.
        if (BannerController.currentState != UnitStatus.NORMAL) {
            banner.hideBanner();
        }

        // A dmnd_run value of "1" in the banner's extras overrides the passed status with DEMAND.
        // DEMAND is also what gets recorded at the end.
        if (banner.extras.containsKey("dmnd_run") && banner.extras.get("dmnd_run").equals("1")) {
            status = UnitStatus.DEMAND;
            banner.bannerState = status;
            banner.shiftBannerDown();
            banner.refreshBanner();
        } else {
            // Ordinals 4 and 5 show the unit-error and communication-error messages. Ordinal 6
            // switches the circle to the holiday view. Ordinal 7 shows the banner only while
            // powerState2 is "1". Every other ordinal hides the banner.
            int ordinal = status.ordinal();
            if (ordinal != 4) {
                if (ordinal != 5) {
                    if (ordinal != 6) {
                        if (ordinal != 7) {
                            banner.hideBanner();
                        } else {
                            // Returning here skips the assignment at the end, so currentState
                            // keeps its previous value.
                            if (!banner.viewModel.powerState2.equals("1")) {
                                return;
                            }
                            banner.shiftBannerDown();
                            banner.refreshBanner();
                        }
                    } else {
                        // Each circle layer named in LayerNames is looked up by resource name and
                        // hidden. The holiday view and the holiday ON/OFF buttons then replace the
                        // normal ones.
                        for (String layerName : LayerNames.circleLayerNames) {
                            int layerId = banner.resources.getIdentifier(layerName, "id", banner.activity.getPackageName());
                            banner.rootView.findViewById(layerId).setVisibility(View.INVISIBLE);
                        }
                        banner.rootView.findViewById(R.id.holidayView).setVisibility(View.VISIBLE);
                        banner.rootView.findViewById(R.id.button_ON).setVisibility(View.GONE);
                        banner.rootView.findViewById(R.id.button_OFF).setVisibility(View.GONE);
                        banner.rootView.findViewById(R.id.button_ON_holiday).setVisibility(View.VISIBLE);
                        banner.rootView.findViewById(R.id.button_OFF_holiday).setVisibility(View.VISIBLE);
                        banner.shiftBannerDown();
                        banner.refreshBanner();
                    }
                } else {
                    // The communication-error variant hides the title; the unit-error variant
                    // below shows it.
                    banner.titleText.setVisibility(View.GONE);
                    banner.messageText.setText(R.string.unit_error_msg_unit_com_err);
                    banner.showUnitStatus();
                }
            } else {
                banner.titleText.setVisibility(View.VISIBLE);
                banner.messageText.setText(R.string.unit_error_msg_unit_err);
                banner.showUnitStatus();
            }
        }

        // Recorded only after the banner has been drawn for this state.
        BannerController.currentState = status;
    }

    /**
     * Resolves unitStatus from nodeState and reacts to it. Ordinal 0 opens the communication-error
     * dialog, ordinal 2 the authentication-error dialog, and ordinals 4 to 9 go to
     * updateStatusView. Other ordinals change only the popup container.
     */
    public void updateOperatingMode() {
        String.valueOf(unitStatus = UnitStatus.resolveStatusDetailed(activity, nodeState, true));
        int ordinal = unitStatus.ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                switch (ordinal) {
                    case 4:
                    case 5:
                        updateStatusView(unitStatus);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        updateStatusView(unitStatus);
                        break;
                    default:
                        break;
                }
            } else {
                showAuthErrorDialog();
            }
        } else {
            showCommErrorDialog();
        }

        // The optional-function container is hidden only in HOLIDAY status and shown otherwise.
        if (unitStatus == UnitStatus.HOLIDAY) {
            popupContainer.setVisibility(View.GONE);
        } else {
            popupContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the four per-mode tables from valueCache, filling gaps with fixed defaults, then
     * renders the screen and rebuilds the option menu.
     */
    public void loadControlParams() {
        String mode = "0";
        // A null valueCache throws here and the catch keeps the "0" default. A missing key gives
        // null, which is handled below.
        try {
            mode = valueCache.get("mode");
        } catch (NullPointerException e) {
        }
        String power = "0";
        try {
            power = valueCache.get("pow");
        } catch (NullPointerException e) {
        }
        if (power != null) {
            powerState2 = power;
        } else {
            powerState2 = "0";
        }

        if (mode != null) {
            operatingMode = mode;
        } else {
            operatingMode = "0";
        }

        // Both icon loaders compare each button's key with powerState2 and operatingMode, so they
        // run only after those are set.
        loadPowerIcons();
        loadModeIcons();

        // Each preset falls back to a fixed default when its key is missing or valueCache is null.
        // For example, a missing dt3 becomes "250".
        try {
            if ((presetNameA = valueCache.get("dt1")) == null) {
                presetNameA = "0";
            }
        } catch (NullPointerException e) {
            presetNameA = "0";
        }

        try {
            if ((presetNameD = valueCache.get("dt2")) == null) {
                presetNameD = "-9";
            }
        } catch (NullPointerException e) {
            presetNameD = "-9";
        }

        try {
            if ((presetNameB = valueCache.get("dt3")) == null) {
                presetNameB = "250";
            }
        } catch (NullPointerException e) {
            presetNameB = "250";
        }

        try {
            if ((presetNameC = valueCache.get("dt4")) == null) {
                presetNameC = "250";
            }
        } catch (NullPointerException e) {
            presetNameC = "250";
        }

        // Setpoints are keyed by mode code: "0" from dt1, "1" from dt3, "2" from dt4 and "4" from
        // dt2. Modes "3" and "5" are pinned to "-9".
        tempValues.put("0", presetNameA);
        tempValues.put("4", presetNameD);
        tempValues.put("1", presetNameB);
        tempValues.put("2", presetNameC);
        tempValues.put("5", "-9");
        tempValues.put("3", "-9");

        try {
            if ((presetNameE = valueCache.get("dh1")) == null) {
                presetNameE = "110";
            }
        } catch (NullPointerException e) {
            presetNameE = "110";
        }

        try {
            if ((presetNameH = valueCache.get("dh2")) == null) {
                presetNameH = "50";
            }
        } catch (NullPointerException e) {
            presetNameH = "50";
        }

        try {
            if ((presetNameF = valueCache.get("dh3")) == null) {
                presetNameF = "0";
            }
        } catch (NullPointerException e) {
            presetNameF = "0";
        }

        try {
            if ((presetNameG = valueCache.get("dh4")) == null) {
                presetNameG = "0";
            }
        } catch (NullPointerException e) {
            presetNameG = "0";
        }

        try {
            if ((presetNameI = valueCache.get("dhh")) == null) {
                presetNameI = "0";
            }
        } catch (NullPointerException e) {
            presetNameI = "0";
        }

        // Humidity settings use the same mode keys: dh1, dh3, dh4 and dh2 for modes 0, 1, 2 and 4,
        // dhh for mode 5, and "-9" for mode 3.
        humidValues.put("0", presetNameE);
        humidValues.put("4", presetNameH);
        humidValues.put("1", presetNameF);
        humidValues.put("2", presetNameG);
        humidValues.put("5", presetNameI);
        humidValues.put("3", "-9");
        String autoRate = valueCache.get("dfr1");
        String coolRate = valueCache.get("dfr3");
        String heatRate = valueCache.get("dfr4");
        String fanRate = valueCache.get("dfr6");
        String humidifyRate = valueCache.get("dfrh");
        // Fan rates come from dfr1, dfr3, dfr4, dfr6 and dfrh. defaultIfInvalid turns a missing,
        // empty or "-9" value into "10".
        rateValues.put("0", defaultIfInvalid(autoRate));
        rateValues.put("1", defaultIfInvalid(coolRate));
        rateValues.put("2", defaultIfInvalid(heatRate));
        rateValues.put("3", defaultIfInvalid(fanRate));
        rateValues.put("5", defaultIfInvalid(humidifyRate));
        // Mode 4 has no stored rate key, so it always starts at "10".
        rateValues.put("4", defaultIfInvalid("10"));
        // The unit's reported f_rate then replaces the current mode's entry, so the current mode
        // shows the reported rate rather than its preset.
        rateValues.put(operatingMode, defaultIfInvalid(valueCache.get("f_rate")));
        String autoDir;
        String coolDir;
        String heatDir;
        String fanDir;
        String dryDir;
        String humidifyDir;
        String currentDir;
        // With the second focus-direction scheme, per-mode directions are read through
        // readCodeValue. The current direction is built from separate up-down and left-right
        // values. Humidify gets null, which validateFanDirection turns into "0".
        if (statusHolder.isFocusDir2Enabled()) {
            autoDir = String.valueOf(CameraSettings.readCodeValue("ndfd1", valueCache, statusHolder));
            coolDir = String.valueOf(CameraSettings.readCodeValue("ndfd3", valueCache, statusHolder));
            heatDir = String.valueOf(CameraSettings.readCodeValue("ndfd4", valueCache, statusHolder));
            fanDir = String.valueOf(CameraSettings.readCodeValue("ndfd6", valueCache, statusHolder));
            dryDir = String.valueOf(CameraSettings.readCodeValue("ndfd2", valueCache, statusHolder));
            humidifyDir = null;
            try {
                // Both f_dir_ud and f_dir_lr must be present. They are decoded, parsed and
                // combined into one direction string by encodeFanSettings. A missing pair or an
                // unparsable value gives "0".
                if (app.util.AppUtils.hasValue(valueCache, "f_dir_ud") && app.util.AppUtils.hasValue(valueCache, "f_dir_lr")) {
                    String upDown = ThermostatCodec.decodeUdDirection(valueCache.get("f_dir_ud"));
                    String leftRight = ThermostatCodec.decodeLrDirection(valueCache.get("f_dir_lr"));
                    currentDir = AirSettingsMapper.encodeFanSettings(Integer.parseInt(upDown), Integer.parseInt(leftRight), statusHolder);
                } else {
                    currentDir = "0";
                }
            } catch (NumberFormatException e) {
                e.toString();
                currentDir = "0";
            }
        } else {
            autoDir = valueCache.get("dfd1");
            coolDir = valueCache.get("dfd3");
            heatDir = valueCache.get("dfd4");
            fanDir = valueCache.get("dfd6");
            dryDir = valueCache.get("dfd2");
            humidifyDir = valueCache.get("dfdh");
            // Units without that scheme store a single f_dir value; any value outside "0" to "3"
            // becomes "0".
            currentDir = validateFanDirection(valueCache.get("f_dir"));
        }

        // Per-mode directions are limited to "0" to "3" by validateFanDirection. The current
        // mode's entry is then replaced by currentDir.
        dirValues.put("0", validateFanDirection(autoDir));
        dirValues.put("1", validateFanDirection(coolDir));
        dirValues.put("2", validateFanDirection(heatDir));
        dirValues.put("3", validateFanDirection(fanDir));
        dirValues.put("4", validateFanDirection(dryDir));
        dirValues.put("5", validateFanDirection(humidifyDir));
        dirValues.put(operatingMode, currentDir);
        String humidity = humidValues.get(operatingMode);
        try {
            int humidityValue = Integer.parseInt(humidity);
            // A humidity between 1 and 100 is shown as it is. Any other number, such as the "110"
            // default, is shown as FanSpeed.fromCode of that number. An unparsable or null value
            // is shown as FanSpeed.fromCode(0).
            displayTemp = 1 > humidityValue || humidityValue > 100 ? FanSpeed.fromCode(humidityValue).toString() : humidity;
        } catch (NumberFormatException e) {
            displayTemp = FanSpeed.fromCode(0).toString();
        }

        // The order matters. parseTargetTemp sets targetTemp, updateTempRange pushes the range and
        // that target into the arc, and updateControlViews then reads targetTemp back from the
        // arc. Swapping the last two would render the arc's old value.
        parseTargetTemp();
        updateTempRange();
        updateControlViews();
        app.util.AppUtils.updateRefreshTime(titleText);
        buildCommandState();
    }

    /**
     * Fills the indoor and outdoor temperature texts from idCache and picks the outdoor unit icon.
     * The indoor humidity row is shown only when the capability checks pass and hhum holds a
     * value.
     */
    public void updateSensorDisplay() {
        HashMap<String, String> sensorInfo = idCache;
        String outsideTemp = "--";
        houseTempBlock:
        {
            // A null map, a missing htemp or a "-" value falls through to "--". So does an
            // unparsable number, after its catch.
            if (sensorInfo != null && sensorInfo.containsKey("htemp") && !idCache.get("htemp").equals("-")) {
                try {
                    double value = Double.parseDouble(idCache.get("htemp")) / 10.0;
                    Objects.requireNonNull(activity);
                    // htemp is in tenths of a degree Celsius. "245" gives 24.5 and shows as 24; in
                    // Fahrenheit it is converted first and then truncated.
                    houseTempValue = String.valueOf((int) (MainActivity.appState.isFahrenheit() ? TemperatureUnit.celsiusToFahrenheit(value) : value));
                    break houseTempBlock;
                } catch (NumberFormatException e) {
                    getClass().getSimpleName();
                    e.toString();
                }
            }
            houseTempValue = "--";
        }
        htempText.setText(houseTempValue);

        HashMap<String, String> outsideInfo = idCache;
        if (outsideInfo != null && outsideInfo.containsKey("otemp") && !idCache.get("otemp").equals("-")) {
            try {
                double value = Double.parseDouble(idCache.get("otemp")) / 10.0;
                Objects.requireNonNull(activity);
                outsideTemp = String.valueOf((int) (MainActivity.appState.isFahrenheit() ? TemperatureUnit.celsiusToFahrenheit(value) : value));
            } catch (NumberFormatException e) {
                getClass().getSimpleName();
                e.toString();
            }
        }
        otempText.setText(outsideTemp);

        // The subtype decides the icon rule. A map without a subtype counts as Unknown, not QA.
        boolean isQa = (textCache.containsKey("subtype") ? DeviceTag.fromString(textCache.get("subtype")) : DeviceTag.Unknown)
                == DeviceTag.Qa;
        int tempIcon = R.drawable.icon_unt_temp_c;
        ImageView outsideIcon;
        if (isQa) {
            outsideIcon = humidifierIcon;
            Objects.requireNonNull(activity);
            if (!MainActivity.appState.isCelsius()) {
                tempIcon = R.drawable.icon_unt_temp_f;
            }
        } else {
            // For non-QA units, the shown outdoor text "-9" selects the under icon and "39" the
            // over icon. Both checks compare the truncated display string, not the raw value.
            if (outsideTemp.equals("-9")) {
                outsideIcon = humidifierIcon;
                tempIcon = R.drawable.icon_unt_temp_c_under;
            } else if (outsideTemp.equals("39")) {
                outsideIcon = humidifierIcon;
                tempIcon = R.drawable.icon_unt_temp_c_over;
            } else {
                outsideIcon = humidifierIcon;
                Objects.requireNonNull(activity);
                if (!MainActivity.appState.isCelsius()) {
                    tempIcon = R.drawable.icon_unt_temp_f;
                }
            }
        }
        outsideIcon.setImageResource(tempIcon);

        CameraSettings settings = this.statusHolder;
        Objects.requireNonNull(settings);
        boolean showsHumidity;
        // Humidity support depends on cpvMode. "1" needs the model listed in supportedModels; "2"
        // and "3" need bit 0x80 set in s_humd; "0" or any other value means no support. Missing or
        // unparsable values also mean no support.
        try {
            String cpvMode = settings.cpvMode;
            int cpvType = -1;
            switch (cpvMode) {
                case "0":
                    cpvType = 0;
                    break;
                case "1":
                    cpvType = 2;
                    break;
                case "2":
                    cpvType = 3;
                    break;
                case "3":
                    cpvType = 4;
                    break;
                default:
                    break;
            }
            if (cpvType != 2) {
                if (cpvType != 3 && cpvType != 4 || (Integer.parseInt(settings.values.get("s_humd")) & 0x80) != 128) {
                    showsHumidity = false;
                } else {
                    showsHumidity = true;
                }
            } else if (!settings.supportedModels.contains(settings.values.get("model"))) {
                showsHumidity = false;
            } else {
                showsHumidity = true;
            }
        } catch (NullPointerException | NumberFormatException e) {
            showsHumidity = false;
        }

        if (showsHumidity) {
            String humidity = "-9";
            try {
                humidity = idCache.get("hhum");
            } catch (NullPointerException e) {
            }

            // The row appears only when hhum is present and not "-9"; otherwise the row is hidden,
            // as for a unit without humidity support.
            if (humidity != null && !humidity.equals("-9")) {
                List<View> views = Arrays.asList(new View[]{swingIconA, htempText, louverIcon, plasmaIcon, otempText, humidifierIcon});
                swingIconB.setVisibility(View.VISIBLE);
                swingIconC.setVisibility(View.VISIBLE);
                humidText.setVisibility(View.VISIBLE);
                for (View view : views) {
                    // Showing the row moves the six temperature views from centred to top-aligned.
                    // hideHumidityViews reverses these two rules.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    view.setLayoutParams(layoutParams);
                }

                try {
                    humidText.setText(humidity);
                    return;
                } catch (NullPointerException e) {
                    return;
                }
            }
        }

        // Reached when humidity is unsupported, or hhum is missing or "-9".
        hideHumidityViews();
    }

    /**
     * Sets minTemp and maxTemp for the current mode from the unit's range table, then pushes them
     * into the arc together with targetTemp.
     */
    public final void updateTempRange() {
        String mode = operatingMode;
        boolean useFahrenheit = false;
        int modeIndex = -1;
        // An unknown mode string leaves modeIndex at -1 and range null, so the arc keeps the
        // previous minTemp and maxTemp.
        switch (mode) {
            case "0":
                modeIndex = 0;
                break;
            case "1":
                modeIndex = 1;
                break;
            case "2":
                modeIndex = 2;
                break;
            case "3":
                modeIndex = 3;
                break;
            case "4":
                modeIndex = 4;
                break;
            case "5":
                modeIndex = 5;
                break;
            default:
                break;
        }

        Quad range;
        // Only modes 0 to 2 read the Fahrenheit setting; modes 3 and 5 keep Celsius limits.
        switch (modeIndex) {
            case 0:
                range = statusHolder.getRange(OperationMode.fromCode(0));
                Objects.requireNonNull(activity);
                useFahrenheit = MainActivity.appState.isFahrenheit();
                break;
            case 1:
                range = statusHolder.getRange(OperationMode.fromCode(1));
                Objects.requireNonNull(activity);
                useFahrenheit = MainActivity.appState.isFahrenheit();
                break;
            case 2:
                range = statusHolder.getRange(OperationMode.fromCode(2));
                Objects.requireNonNull(activity);
                useFahrenheit = MainActivity.appState.isFahrenheit();
                break;
            case 3:
                range = statusHolder.getRange(OperationMode.fromCode(3));
                break;
            case 4:
                range = statusHolder.getRange(OperationMode.fromCode(4));
                // Mode 4 takes the table values as they are, without tenths scaling, and the block
                // below skips it.
                maxTemp = (Integer) range.first;
                minTemp = (Integer) range.second;
                break;
            case 5:
                range = statusHolder.getRange(OperationMode.fromCode(5));
                break;
            default:
                range = null;
                break;
        }

        // range.first is the upper limit and range.second the lower, both in tenths. A second of
        // 180 and a first of 320 give minTemp 18 and maxTemp 32; in Fahrenheit each limit is
        // converted and then truncated.
        if (range != null && !operatingMode.equals("4")) {
            double min = ((Integer) range.second).intValue() / 10.0;
            double max = ((Integer) range.first).intValue() / 10.0;
            if (useFahrenheit) {
                min = TemperatureUnit.celsiusToFahrenheit(min);
                max = TemperatureUnit.celsiusToFahrenheit(max);
            }
            maxTemp = (int) max;
            minTemp = (int) min;
        }

        // setRange takes the maximum first; the target is set after the new limits.
        temperatureArc.setRange(maxTemp, minTemp);
        temperatureArc.setProgress(targetTemp);
    }

    /**
     * Stops timerHandler, hides the progress bar and shows the authentication error dialog. Its OK
     * button and its back-key handling both dismiss it through the same path.
     */
    public void showAuthErrorDialog() {
        TimerController timer = this.timerHandler;
        if (timer != null) {
            timer.stop();
            loadingBar.setVisibility(View.GONE);
        }

        // A non-null dialogA blocks a second dialog, so repeated authentication failures do not
        // stack dialogs.
        if (dialogA == null && J()) {
            a.b.a.d_2.a_2 builder = new a.b.a.d_2.a_2(activity);
            AlertController.b_2 params = builder.a_4;
            params.f = params.a.getText(R.string.authenticate_error_msg);
            String title = G(R.string.common_error);
            AlertController.b_2 titleParams = builder.a_4;
            titleParams.d = title;
            titleParams.k = false;
            // The key listener acts only on key code 4, but it returns true for every key, so no
            // key event reaches the dialog's own handling.
            titleParams.l = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == 4) {
                        dialog.dismiss();
                        a.i.a.i manager = RemoControlFragment.this.r;
                        if (manager != null) {
                            manager.h();
                        }
                    }
                    return true;
                }
            };
            // The OK button repeats the key listener's dismissal steps.
            builder.b(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    a.i.a.i manager = RemoControlFragment.this.r;
                    if (manager != null) {
                        manager.h();
                    }
                }
            });
            (dialogA = builder.a()).show();
        }
    }

    /**
     * Same flow as showAuthErrorDialog, but with the communication error message.
     */
    public void showCommErrorDialog() {
        TimerController timer = this.timerHandler;
        if (timer != null) {
            timer.stop();
            loadingBar.setVisibility(View.GONE);
        }

        // dialogB is separate from dialogA, so this dialog and the authentication dialog can both
        // be open.
        if (dialogB == null && J()) {
            Objects.requireNonNull(activity);
            // The message depends on the unlocked state: server_comm_error_msg when unlocked,
            // adapter_comm_error_msg otherwise.
            String message = G(MainActivity.appState.isUnlocked() ? R.string.server_comm_error_msg
                    : R.string.adapter_comm_error_msg);
            a.b.a.d_2.a_2 builder = new a.b.a.d_2.a_2(activity);
            builder.a_4.f = message;
            String title = G(R.string.common_error);
            AlertController.b_2 params = builder.a_4;
            params.d = title;
            params.k = false;
            params.l = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == 4) {
                        dialog.dismiss();
                        a.i.a.i manager = RemoControlFragment.this.r;
                        if (manager != null) {
                            manager.h();
                        }
                    }
                    return true;
                }
            };
            builder.b(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    a.i.a.i manager = RemoControlFragment.this.r;
                    if (manager != null) {
                        manager.h();
                    }
                }
            });
            (dialogB = builder.a()).show();
        }
    }

    /**
     * Builds the full control parameter map in textLabels from the current mode's tables plus
     * extraParams. It then re-renders the screen and schedules a copy of the map to be sent one
     * second later through timerHandler's Timer.
     */
    public void sendControlRequest(HashMap<String, String> extraParams) {
        // textLabels is replaced by a new map on every call, so keys from an earlier request are
        // not carried into this one.
        ApiRequestKind controlKind = ApiRequestKind.DKControlInfo;
        (textLabels = new HashMap<>()).put("mode", operatingMode);
        String power;
        if (powerState2.equals("1")) {
            power = "1";
        } else {
            power = "0";
        }
        textLabels.put("pow", power);

        // Extras are merged after mode and pow, so extras override those two. They are merged
        // before the table values, so an extra stemp, f_rate or shum is overwritten by the table
        // entry. Direction keys in the extras steer the branches below.
        if (extraParams != null && extraParams.size() != 0) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                textLabels.put(key, value);
            }
        }

        String temp = tempValues.get(operatingMode);
        textLabels.put("stemp", temp);
        // iconNames maps each mode to an extra key that carries the same setpoint. A missing or
        // empty key adds nothing. For example, mode "1" with "250" sends stemp "250" plus that
        // key.
        String tempKey = iconNames.get(operatingMode);
        if (tempKey != null && !tempKey.equals("")) {
            textLabels.put(tempKey, temp);
        }

        textLabels.put("f_rate", rateValues.get(operatingMode));
        // QA-subtype units get separate f_dir_ud and f_dir_lr values and no humidity keys. Other
        // units get shum from humidValues and the mode's humidity key from humidLabels.
        if (statusHolder.isQaSubtype()) {
            Objects.requireNonNull(AppSession.getInstance());
            CameraSettings device = (CameraSettings) AppSession.sharedHolder.buildInfo((ResultData) nodeState.children.get(0));
            // Each split direction is filled only when the extras did not supply it. The unit's
            // reported codes are used when operatingMode matches the reported mode; otherwise the
            // new mode's default comes from a freshly built settings object.
            if ((device.isFocusDir2Enabled() || device.isFocusDirSupported()) && !textLabels.containsKey("f_dir_ud")) {
                Objects.requireNonNull(activity);
                Objects.requireNonNull(MainActivity.appState);
                ModeState info = (ModeState) AppSession.deviceRegistry.lookup(nodeState, controlKind);
                String upDown;
                if (operatingMode.equals(info.operation.getModeText())) {
                    upDown = String.valueOf(info.operation.getWindLevel().code);
                } else {
                    Objects.requireNonNull(AppSession.getInstance());
                    upDown = ((CameraSettings) AppSession.sharedHolder.buildInfo((ResultData) nodeState.children.get(0)))
                            .getUpDownFocus(OperationMode.fromCode(Integer.parseInt(operatingMode))).value.toString();
                }
                textLabels.put("f_dir_ud", upDown);
            }

            if ((statusHolder.isFocusDir2Enabled() || statusHolder.isFocusDirSupported()) && !textLabels.containsKey("f_dir_lr")) {
                Objects.requireNonNull(activity);
                Objects.requireNonNull(MainActivity.appState);
                ModeState info = (ModeState) AppSession.deviceRegistry.lookup(nodeState, controlKind);
                String leftRight;
                if (operatingMode.equals(info.operation.getModeText())) {
                    leftRight = String.valueOf(info.operation.getVerticalWind().code);
                } else {
                    Objects.requireNonNull(AppSession.getInstance());
                    leftRight = ((CameraSettings) AppSession.sharedHolder.buildInfo((ResultData) nodeState.children.get(0)))
                            .getLeftRightFocus(OperationMode.fromCode(Integer.parseInt(operatingMode))).value.toString();
                }
                textLabels.put("f_dir_lr", leftRight);
            }
        } else {
            String humidity = humidValues.get(operatingMode);
            textLabels.put("shum", humidity);
            String humidityKey = humidLabels.get(operatingMode);
            if (humidityKey != null && !humidityKey.equals("")) {
                textLabels.put(humidityKey, humidity);
            }
        }

        // With the second focus-direction scheme, the request carries split values and no f_dir.
        // In the reported mode, a supplied f_dir is expanded by airDirectionParams; otherwise the
        // reported codes are used. A different mode takes its defaults, encoded through
        // ThermostatCodec.
        if (statusHolder.isFocusDir2Enabled()) {
            String.valueOf(0);
            String.valueOf(0);
            Objects.requireNonNull(activity);
            Objects.requireNonNull(MainActivity.appState);
            ModeState info = (ModeState) AppSession.deviceRegistry.lookup(nodeState, controlKind);
            String upDown;
            String leftRight;
            if (operatingMode.equals(info.operation.getModeText())) {
                if (textLabels.containsKey("f_dir")) {
                    HashMap<String, String> directions = AirSettingsMapper.airDirectionParams(textLabels.get("f_dir"));
                    upDown = directions.get("f_dir_ud");
                    leftRight = directions.get("f_dir_lr");
                } else {
                    upDown = String.valueOf(info.operation.getWindLevel().code);
                    leftRight = String.valueOf(info.operation.getVerticalWind().code);
                }
            } else {
                Objects.requireNonNull(AppSession.getInstance());
                CameraSettings device = (CameraSettings) AppSession.sharedHolder.buildInfo((ResultData) nodeState.children.get(0));
                OperationMode mode = OperationMode.fromCode(Integer.parseInt(operatingMode));
                upDown = ThermostatCodec.encodeUdDirection(device.getUpDownFocus(mode).value.toString());
                leftRight = ThermostatCodec.encodeLrDirection(device.getLeftRightFocus(mode).value.toString());
            }
            textLabels.put("f_dir_ud", upDown);
            textLabels.put("f_dir_lr", leftRight);
            textLabels.remove("f_dir");
        } else if (statusHolder.isFocusDirSupported()) {
            if (!textLabels.containsKey("f_dir_ud") && !textLabels.containsKey("f_dir_lr")) {
                textLabels.put("f_dir", dirValues.get(operatingMode));
            } else {
                Objects.requireNonNull(activity);
                Objects.requireNonNull(MainActivity.appState);
                ModeState info = (ModeState) AppSession.deviceRegistry.lookup(nodeState, controlKind);
                if (operatingMode.equals(info.operation.getModeText())) {
                    int upDown = textLabels.containsKey("f_dir_ud") ? Integer.parseInt(textLabels.get("f_dir_ud")) : info.operation.getWindLevel().code;
                    int leftRight = textLabels.containsKey("f_dir_lr") ? Integer.parseInt(textLabels.get("f_dir_lr")) : info.operation.getVerticalWind().code;
                    textLabels.put("f_dir", AirSettingsMapper.encodeFanSettings(upDown, leftRight, statusHolder));
                } else {
                    Objects.requireNonNull(AppSession.getInstance());
                    String direction = ((CameraSettings) AppSession.sharedHolder.buildInfo((ResultData) nodeState.children.get(0)))
                            .getFocusDirection(OperationMode.fromCode(Integer.parseInt(operatingMode))).value.toString();
                    textLabels.put("f_dir", direction);
                    // When the mode differs from the reported one, the reported direction text is
                    // also written under the reported mode's key from dirKeys.
                    textLabels.put(dirKeys.get(info.operation.getModeText()), info.operation.getDirectionText());
                }
                textLabels.remove("f_dir_ud");
                textLabels.remove("f_dir_lr");
            }
        }

        // The screen is re-rendered from the updated tables before the send is scheduled.
        parseTargetTemp();
        updateTempRange();
        updateControlViews();
        TimerController timer = this.timerHandler;
        // The copy fixes this request's contents, so later changes to textLabels do not alter what
        // the pending task sends.
        HashMap request = new HashMap<>(textLabels);
        timer.reset();
        // Any pending send is cancelled and replaced. Several edits within one second therefore
        // produce a single request carrying the last state.
        Timer previous = timer.periodicTimer;
        if (previous != null) {
            previous.cancel();
            timer.periodicTimer = null;
        }

        timer.periodicTimer = new Timer();
        ControlSendTask task = new ControlSendTask(timer, request);
        timer.periodicTimer.schedule(task, 1000L);
    }

    /**
     * Redraws the circle: the centre value or mode label, the sub-label, which controls are
     * visible, the text and circle colours by power state and mode, and the plus and minus icons
     * at the range limits. It builds a new UnitViewBinder on each call and works through several
     * passes keyed on the same mode index.
     */
    public final void updateControlViews() {
        // targetTemp is re-read from the arc, so the arc must already hold the intended value when
        // this runs.
        targetTemp = temperatureArc.getProgress();
        UnitViewBinder binder = new UnitViewBinder(this);
        this.viewBinder = binder;
        this.viewBinder = binder;
        try {
            // adv may list several values separated by "/". "2" wins over "12", and a missing adv
            // or any other content gives "0". For example, "12/2" yields "2".
            String[] advanced = binder.colorNames.get("adv").split("/", 0);
            for (String part : advanced) {
            }
            if (Arrays.asList(advanced).contains("2")) {
                binder.unitName = "2";
            } else if (Arrays.asList(advanced).contains("12")) {
                binder.unitName = "12";
            } else {
                binder.unitName = "0";
            }
        } catch (NullPointerException e) {
            binder.unitName = "0";
        }

        if (!binder.unitName.equals("2") && !binder.unitName.equals("12")) {
            binder.unitName = "0";
        }

        UnitViewBinder textBinder = this.viewBinder;
        String mode = operatingMode;
        int temp = targetTemp;
        Objects.requireNonNull(textBinder);
        int modeIndex;
        // Mode codes "0" to "5" select auto, cool, heat, fan, dry and humidify labels below. Any
        // other string is logged as unknown and leaves the texts unchanged.
        switch (mode) {
            case "0":
                modeIndex = 0;
                break;
            case "1":
                modeIndex = 1;
                break;
            case "2":
                modeIndex = 2;
                break;
            case "3":
                modeIndex = 3;
                break;
            case "4":
                modeIndex = 4;
                break;
            case "5":
                modeIndex = 5;
                break;
            default:
                modeIndex = -1;
                break;
        }

        valueTextBlock:
        {
            // Cool and heat show the number in valueText. Fan, dry and humidify show the mode name
            // in labelText. The chosen text is also kept in unitType.
            if (modeIndex != 0) {
                String text;
                TextView target;
                if (modeIndex != 1 && modeIndex != 2) {
                    if (modeIndex != 3) {
                        Activity host;
                        int textRes;
                        if (modeIndex != 4) {
                            if (modeIndex != 5) {
                                app.util.AppUtils.logWarning(app.util.AppUtils.getLogTag(), "Unknown Operating Mode.");
                                break valueTextBlock;
                            }
                            host = textBinder.activity;
                            textRes = R.string.common_mode_humidify;
                        } else {
                            host = textBinder.activity;
                            textRes = R.string.common_mode_dry;
                        }
                        text = host.getString(textRes);
                    } else {
                        text = textBinder.activity.getString(R.string.common_mode_fan);
                    }
                    textBinder.unitType = text;
                    target = textBinder.labelText;
                } else {
                    text = String.valueOf(temp);
                    textBinder.unitType = text;
                    target = textBinder.valueText;
                }
                target.setText(text);
            } else {
                String text;
                TextView target;
                // In auto mode, a target from -2 to 2 shows the wording_none text in labelText
                // instead of a number. Other values show as digits.
                if (temp != -2 && temp != -1 && temp != 0 && temp != 1 && temp != 2) {
                    text = String.valueOf(temp);
                    textBinder.unitType = text;
                    target = textBinder.valueText;
                } else {
                    text = textBinder.activity.getString(R.string.wording_none);
                    textBinder.unitType = text;
                    target = textBinder.labelText;
                }
                target.setText(text);
            }
        }

        // With special mode "2" active, labelText is overwritten with the powerful wording, fitted
        // to the view.
        if (textBinder.unitName.equals("2")) {
            MainActivity host = textBinder.activity;
            host.setFittingText(textBinder.labelText, host.getString(R.string.common_spop_powerful));
        }

        subLabelBlock:
        {
            MainActivity host;
            TextView target;
            String text;
            // In the jp region the sub-label always reads control_view_temp_set. Elsewhere it
            // names the mode; fan, dry and humidify are named only while unitName is "2", and
            // otherwise get an empty text.
            if (textBinder.unitInfo == Region.jp) {
                host = textBinder.activity;
                target = textBinder.subLabel;
                text = host.getString(R.string.control_view_temp_set);
            } else {
                int subIndex;
                switch (mode) {
                    case "0":
                        subIndex = 0;
                        break;
                    case "1":
                        subIndex = 1;
                        break;
                    case "2":
                        subIndex = 2;
                        break;
                    case "3":
                        subIndex = 3;
                        break;
                    case "4":
                        subIndex = 4;
                        break;
                    case "5":
                        subIndex = 5;
                        break;
                    default:
                        subIndex = -1;
                        break;
                }
                if (subIndex != 0) {
                    if (subIndex != 1) {
                        if (subIndex != 2) {
                            if (subIndex != 3) {
                                if (subIndex != 4) {
                                    if (subIndex != 5) {
                                        app.util.AppUtils.logWarning(app.util.AppUtils.getLogTag(), "Unknown Operating Mode.");
                                        break subLabelBlock;
                                    }
                                    if (!textBinder.unitName.equals("2")) {
                                        host = textBinder.activity;
                                        target = textBinder.subLabel;
                                        text = "";
                                    } else {
                                        host = textBinder.activity;
                                        target = textBinder.subLabel;
                                        text = host.getString(R.string.common_mode_humidify);
                                    }
                                } else if (!textBinder.unitName.equals("2")) {
                                    host = textBinder.activity;
                                    target = textBinder.subLabel;
                                    text = "";
                                } else {
                                    host = textBinder.activity;
                                    target = textBinder.subLabel;
                                    text = host.getString(R.string.common_mode_dry);
                                }
                            } else if (textBinder.unitName.equals("2")) {
                                host = textBinder.activity;
                                target = textBinder.subLabel;
                                text = host.getString(R.string.common_mode_fan);
                            } else {
                                host = textBinder.activity;
                                target = textBinder.subLabel;
                                text = "";
                            }
                        } else {
                            host = textBinder.activity;
                            target = textBinder.subLabel;
                            text = host.getString(R.string.common_mode_heat);
                        }
                    } else {
                        host = textBinder.activity;
                        target = textBinder.subLabel;
                        text = host.getString(R.string.common_mode_cool);
                    }
                } else {
                    host = textBinder.activity;
                    target = textBinder.subLabel;
                    text = host.getString(R.string.common_mode_auto);
                }
            }
            host.setFittingText(target, text);
        }

        UnitViewBinder visibilityBinder = this.viewBinder;
        String visibilityMode = operatingMode;
        int visibilityTemp = targetTemp;
        Objects.requireNonNull(visibilityBinder);
        int visibilityIndex;
        switch (visibilityMode) {
            case "0":
                visibilityIndex = 0;
                break;
            case "1":
                visibilityIndex = 1;
                break;
            case "2":
                visibilityIndex = 2;
                break;
            case "3":
                visibilityIndex = 3;
                break;
            case "4":
                visibilityIndex = 4;
                break;
            case "5":
                visibilityIndex = 5;
                break;
            default:
                visibilityIndex = -1;
                break;
        }
        // With unitName "2", the value layout and controls are hidden in every known mode.
        // Otherwise cool and heat show the controls, fan, dry and humidify show only the label,
        // and auto shows the controls for targets 10 to 90 and a reduced set outside that range.
        if (visibilityIndex != 0) {
            if (visibilityIndex != 1 && visibilityIndex != 2) {
                if (visibilityIndex != 3 && visibilityIndex != 4 && visibilityIndex != 5) {
                    app.util.AppUtils.logWarning(app.util.AppUtils.getLogTag(), "Unknown Operating Mode.");
                } else if (!visibilityBinder.unitName.equals("2")) {
                    visibilityBinder.valueLayout.setVisibility(View.VISIBLE);
                    visibilityBinder.valueText.setVisibility(View.GONE);
                    visibilityBinder.unitIcon.setVisibility(View.GONE);
                    visibilityBinder.labelText.setVisibility(View.VISIBLE);
                    visibilityBinder.subLabel.setVisibility(View.GONE);
                    visibilityBinder.upButton.setVisibility(View.GONE);
                    visibilityBinder.downButton.setVisibility(View.GONE);
                    visibilityBinder.fanIcon.setVisibility(View.GONE);
                    visibilityBinder.swingIcon.setVisibility(View.GONE);
                    visibilityBinder.statusIcon.setVisibility(View.GONE);
                } else {
                    visibilityBinder.valueLayout.setVisibility(View.GONE);
                    visibilityBinder.hideControls();
                }
            } else if (!visibilityBinder.unitName.equals("2")) {
                visibilityBinder.valueLayout.setVisibility(View.VISIBLE);
                visibilityBinder.showControls();
            } else {
                visibilityBinder.valueLayout.setVisibility(View.GONE);
                visibilityBinder.hideControls();
            }
        } else if (!visibilityBinder.unitName.equals("2")) {
            visibilityBinder.valueLayout.setVisibility(View.VISIBLE);
            if (10 <= visibilityTemp && visibilityTemp <= 90) {
                visibilityBinder.showControls();
            } else {
                // Outside 10 to 90 in auto, remoteSession ordinal 1 shows the sub-label and up
                // button, and other sessions hide them. The remaining icons are shown in both
                // cases.
                if (visibilityBinder.screen.remoteSession.ordinal() != 1) {
                    visibilityBinder.valueText.setVisibility(View.GONE);
                    visibilityBinder.unitIcon.setVisibility(View.GONE);
                    visibilityBinder.labelText.setVisibility(View.VISIBLE);
                    visibilityBinder.subLabel.setVisibility(View.GONE);
                    visibilityBinder.upButton.setVisibility(View.GONE);
                } else {
                    visibilityBinder.valueText.setVisibility(View.GONE);
                    visibilityBinder.unitIcon.setVisibility(View.GONE);
                    visibilityBinder.labelText.setVisibility(View.VISIBLE);
                    visibilityBinder.subLabel.setVisibility(View.VISIBLE);
                    visibilityBinder.upButton.setVisibility(View.VISIBLE);
                }
                visibilityBinder.downButton.setVisibility(View.VISIBLE);
                visibilityBinder.fanIcon.setVisibility(View.VISIBLE);
                visibilityBinder.swingIcon.setVisibility(View.VISIBLE);
                visibilityBinder.statusIcon.setVisibility(View.VISIBLE);
            }
        } else {
            visibilityBinder.valueLayout.setVisibility(View.GONE);
            visibilityBinder.hideControls();
        }

        // A powerState2 of "1" paints mode colours; any other value greys the texts and the
        // circle.
        if (powerState2.equals("1")) {
            UnitViewBinder colorBinder = this.viewBinder;
            String colorMode = operatingMode;
            int colorTemp = targetTemp;
            Objects.requireNonNull(colorBinder);
            int colorIndex;
            switch (colorMode) {
                case "0":
                    colorIndex = 0;
                    break;
                case "1":
                    colorIndex = 1;
                    break;
                case "2":
                    colorIndex = 2;
                    break;
                case "3":
                    colorIndex = 3;
                    break;
                case "4":
                    colorIndex = 4;
                    break;
                case "5":
                    colorIndex = 5;
                    break;
                default:
                    colorIndex = -1;
                    break;
            }
            textColorBlock:
            {
                // Fan, dry and humidify colour labelText by mode. Cool, heat and in-range auto use
                // styleTemperatureViews. Auto outside 10 to 90 uses
                // circleView_relativeTemp_textColor with a grey sub-label.
                if (colorIndex != 0) {
                    if (colorIndex != 1 && colorIndex != 2) {
                        TextView label;
                        Context context;
                        int colorRes;
                        if (colorIndex != 3) {
                            if (colorIndex != 4) {
                                if (colorIndex != 5) {
                                    app.util.AppUtils.logWarning(app.util.AppUtils.getLogTag(), "Unknown Operating Mode.");
                                    break textColorBlock;
                                }
                                label = colorBinder.labelText;
                                context = colorBinder.activity;
                                colorRes = R.color.circleView_humid_textColor;
                            } else {
                                label = colorBinder.labelText;
                                context = colorBinder.activity;
                                colorRes = R.color.circleView_dry_textColor;
                            }
                        } else {
                            label = colorBinder.labelText;
                            context = colorBinder.activity;
                            colorRes = R.color.circleView_fan_textColor;
                        }
                        Object lock = a.f.b.a_2.a;
                        label.setTextColor(context.getColor(colorRes));
                        TextView labelText = colorBinder.labelText;
                        labelText.setTextSize(0, labelText.getTextSize());
                    } else {
                        colorBinder.styleTemperatureViews();
                    }
                } else if (10 <= colorTemp && colorTemp <= 90) {
                    colorBinder.styleTemperatureViews();
                } else {
                    TextView label = colorBinder.labelText;
                    Context context = colorBinder.activity;
                    Object lock = a.f.b.a_2.a;
                    label.setTextColor(context.getColor(R.color.circleView_relativeTemp_textColor));
                    TextView labelText = colorBinder.labelText;
                    labelText.setTextSize(0, labelText.getTextSize());
                    colorBinder.subLabel.setTextColor(colorBinder.activity.getColor(R.color.gray_base_text1_100));
                    TextView subLabel = colorBinder.subLabel;
                    subLabel.setTextSize(0, subLabel.getTextSize());
                }
            }
            // An active special mode "2" overrides the label colour with gray_base_text1_100.
            if (colorBinder.unitName.equals("2")) {
                TextView label = colorBinder.labelText;
                Context context = colorBinder.activity;
                Object lock = a.f.b.a_2.a;
                label.setTextColor(context.getColor(R.color.gray_base_text1_100));
            }

            UnitViewBinder circleBinder = this.viewBinder;
            String circleMode = operatingMode;
            int circleTemp = targetTemp;
            RemoCircleView circle = this.circleView;
            Objects.requireNonNull(circleBinder);
            int circleIndex;
            switch (circleMode) {
                case "0":
                    circleIndex = 0;
                    break;
                case "1":
                    circleIndex = 1;
                    break;
                case "2":
                    circleIndex = 2;
                    break;
                case "3":
                    circleIndex = 3;
                    break;
                case "4":
                    circleIndex = 4;
                    break;
                case "5":
                    circleIndex = 5;
                    break;
                default:
                    circleIndex = -1;
                    break;
            }
            // Fan, dry and humidify use the colour named by getModeColorName at strength 40. Cool
            // and heat use applyColor, or a fixed COOL_18 or HEAT_30 colour while unitName is "2".
            if (circleIndex != 0) {
                if (circleIndex != 1 && circleIndex != 2) {
                    if (circleIndex == 3 || circleIndex == 4 || circleIndex == 5) {
                        String colorName = app.util.AppUtils.getModeColorName(circleMode);
                        int colorId = circleBinder.resources.getIdentifier(colorName, "color", circleBinder.activity.getPackageName());
                        Context context = circleBinder.activity;
                        Object lock = a.f.b.a_2.a;
                        circle.setColor(context.getColor(colorId), 40);
                    }
                } else if (circleBinder.unitName.equals("2")) {
                    // The condition reduces to mode "2" giving HEAT_30 and mode "1" giving
                    // COOL_18.
                    String colorName = !circleMode.equals("1") && circleMode.equals("2") ? "HEAT_30" : "COOL_18";
                    int colorId = circleBinder.resources.getIdentifier(colorName, "color", circleBinder.activity.getPackageName());
                    Context context = circleBinder.activity;
                    Object lock = a.f.b.a_2.a;
                    circle.setColor(context.getColor(colorId), 100);
                } else {
                    circleBinder.applyColor(circleMode, circle);
                }
            } else if (10 <= circleTemp && circleTemp <= 90) {
                try {
                    // In auto with a target of 10 to 90, unitType, the target just rendered, is
                    // compared with unitTag. A higher target applies colour "2" and a lower one
                    // applies "1". For example, 26 against "24" paints "2". An unparsable value
                    // falls back to "1".
                    if (Integer.parseInt(circleBinder.unitType) > Integer.parseInt(circleBinder.unitTag)) {
                        circleBinder.applyColor("2", circle);
                    } else if (Integer.parseInt(circleBinder.unitType) < Integer.parseInt(circleBinder.unitTag)) {
                        circleBinder.applyColor("1", circle);
                    } else if (circleBinder.unitType.equals(circleBinder.unitTag)) {
                        // On a tie the circle ends at UnitViewBinder.normalColor. The
                        // applyColor("1") before it runs only when the current colour is -16777216
                        // or gray_lighten3_text2_100.
                        if (circle.getColor() != -16777216) {
                            int color = circle.getColor();
                            Context context = circleBinder.activity;
                            Object lock = a.f.b.a_2.a;
                            if (color == context.getColor(R.color.gray_lighten3_text2_100)) {
                                circleBinder.applyColor("1", circle);
                            }
                        } else {
                            circleBinder.applyColor("1", circle);
                        }
                        circle.setColor(UnitViewBinder.normalColor, 100);
                    }
                } catch (NumberFormatException e) {
                    circleBinder.applyColor("1", circle);
                }
            } else {
                Context context;
                int colorRes;
                // Auto targets outside 10 to 90 pick the circle colour by value: -2 and -1 use
                // auto_L, 1 and 2 use auto_H, and 0 or any other value uses auto_M.
                if (circleTemp != -2 && circleTemp != -1) {
                    if (circleTemp != 0 && (circleTemp == 1 || circleTemp == 2)) {
                        context = circleBinder.activity;
                        colorRes = R.color.circleView_circleColor_auto_H;
                    } else {
                        context = circleBinder.activity;
                        colorRes = R.color.circleView_circleColor_auto_M;
                    }
                } else {
                    context = circleBinder.activity;
                    colorRes = R.color.circleView_circleColor_auto_L;
                }
                Object lock = a.f.b.a_2.a;
                circle.setColor(context.getColor(colorRes), 100);
            }
        } else {
            // Power off greys the label, sub-label and circle, disables valueText, and swaps the
            // unit icon to its grey Celsius or Fahrenheit form. The mode switch below only
            // re-applies text sizes.
            UnitViewBinder offBinder = this.viewBinder;
            String offMode = operatingMode;
            int offTemp = targetTemp;
            offBinder.valueText.setEnabled(false);
            TextView label = offBinder.labelText;
            Context context = offBinder.activity;
            Object lock = a.f.b.a_2.a;
            label.setTextColor(context.getColor(R.color.gray_lighten3_text2_100));
            ImageView unitIcon = offBinder.unitIcon;
            Objects.requireNonNull(offBinder.activity);
            unitIcon.setImageResource(MainActivity.appState.isCelsius() ? R.drawable.icon_unt_temp_c_gray
                    : R.drawable.icon_unt_temp_f_gray);
            offBinder.subLabel.setTextColor(offBinder.activity.getColor(R.color.gray_lighten3_text2_100));
            int offIndex;
            switch (offMode) {
                case "0":
                    offIndex = 0;
                    break;
                case "1":
                    offIndex = 1;
                    break;
                case "2":
                    offIndex = 2;
                    break;
                case "3":
                    offIndex = 3;
                    break;
                case "4":
                    offIndex = 4;
                    break;
                case "5":
                    offIndex = 5;
                    break;
                default:
                    offIndex = -1;
                    break;
            }
            if (offIndex != 0) {
                if (offIndex != 1 && offIndex != 2) {
                    if (offIndex != 3 && offIndex != 4 && offIndex != 5) {
                        app.util.AppUtils.logWarning(app.util.AppUtils.getLogTag(), "Unknown Operating Mode.");
                    } else {
                        TextView labelText = offBinder.labelText;
                        labelText.setTextSize(0, labelText.getTextSize());
                    }
                } else {
                    offBinder.applyTextSizes();
                }
            } else if (10 <= offTemp && offTemp <= 90) {
                offBinder.applyTextSizes();
            } else {
                TextView labelText = offBinder.labelText;
                labelText.setTextSize(0, labelText.getTextSize());
                TextView subLabel = offBinder.subLabel;
                subLabel.setTextSize(0, subLabel.getTextSize());
            }
            this.circleView.setColor(activity.getColor(R.color.gray_lighten3_surface2_100), 100);
        }

        // The plus icon turns grey at maxTemp. Otherwise it resets to normal unless timerFlag
        // marks the plus button as held, so the held icon survives re-renders during a press.
        if (targetTemp == maxTemp) {
            modeIcon.setImageResource(R.drawable.op_plus_gray);
        } else if (!timerFlag) {
            modeIcon.setImageResource(R.drawable.op_plus);
        }

        // The minus icon follows the same rule with ecoFlag; the early return skips only this last
        // step.
        if (targetTemp == minTemp) {
            fanIcon.setImageResource(R.drawable.op_minus_gray);
        } else {
            if (ecoFlag) {
                return;
            }
            fanIcon.setImageResource(R.drawable.op_minus);
        }
    }

    /**
     * Inflates the remote-control menu and wires the reload and setting action views to this
     * fragment's touch and click handlers. Reload is hidden unless the app state is unlocked.
     */
    @Override
    public void V(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_remo_control, menu);
        this.powerMenuItem = menu.findItem(R.id.reload);
        Objects.requireNonNull(activity);
        if (MainActivity.appState.isUnlocked()) {
            this.modeButton = (ImageButton) this.powerMenuItem.getActionView();
            this.modeButton.setImageResource(R.drawable.icon_reload);
            this.modeButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
            this.modeButton.setOnTouchListener(this);
            this.modeButton.setOnClickListener(this);
        } else {
            this.powerMenuItem.setVisible(false);
        }

        this.timerMenuItem = menu.findItem(R.id.setting);
        this.fanButton = (ImageButton) this.timerMenuItem.getActionView();
        this.fanButton.setImageResource(R.drawable.icon_setting);
        this.fanButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.fanButton.setOnTouchListener(this);
        this.fanButton.setOnClickListener(this);
    }

    /**
     * Builds the view. In the locked state it only inflates fragment_remo_in_home. When unlocked,
     * it picks a layout by region, model and humidify support, binds the controls, loads icon and
     * request-key maps from xml resources, and renders the initial state.
     */
    @Override
    public View W(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = (activity = (MainActivity) o()).getResources();
        scrollRatio = activity.getResources().getDisplayMetrics().density;
        Objects.requireNonNull(activity);
        Region region = MainActivity.appState.region;
        Region jpRegion = Region.jp;
        // Any region other than jp is treated as eu for layout choice and icon-name suffixes.
        this.remoteSession = region != jpRegion ? Region.eu : jpRegion;
        viewModel = new ScheduleSelector(this);
        app.util.AppUtils.density = (app.util.AppUtils.currentActivity = activity).getResources().getDisplayMetrics().density;
        Objects.requireNonNull(activity);
        Objects.requireNonNull(MainActivity.appState);
        // textCache, idCache and valueCache hold the basic, sensor and control info maps that
        // deviceRegistry returns for this node.
        this.textCache = (this.deviceHandle = AppSession.deviceRegistry).lookup(this.nodeState, ApiRequestKind.DKBasicInfo).getMap();
        this.idCache = this.deviceHandle.lookup(this.nodeState, ApiRequestKind.DKSensorInfo).getMap();
        this.valueCache = this.deviceHandle.lookup(this.nodeState, ApiRequestKind.DKControlInfo).getMap();
        Objects.requireNonNull(activity);
        Objects.requireNonNull(MainActivity.appState);
        InfoBuilder holder = AppSession.sharedHolder;
        ArrayList devices = this.nodeState.children;
        boolean includeFontPadding = false;
        // statusHolder describes the first child device of nodeState and answers the capability
        // checks used by loading and sending.
        this.statusHolder = (CameraSettings) holder.buildInfo((ResultData) devices.get(0));
        Objects.requireNonNull(activity);
        // The locked layout gets none of the bindings below, which is why the lifecycle methods
        // check isUnlocked before touching timerHandler.
        if (!MainActivity.appState.isUnlocked()) {
            this.rootView = inflater.inflate(R.layout.fragment_remo_in_home, container, false);
        } else {
            CameraSettings settings = this.statusHolder;
            if (settings != null) {
                // cachedFlag records whether mode 5 is among the default-humidity options. It
                // selects a humidity layout, wires the Humidity button and adds "5" to the mode
                // list.
                ListHolder options = settings.getDefaultHumidity();
                Integer humidifyMode = 5;
                this.cachedFlag = options.items.contains(humidifyMode);
            }

            int layoutId;
            // remoteSession ordinal 1 takes the jp layouts. Otherwise a model-type-C unit gets the
            // cool-only layout and sets isPowerOn, and other units choose between the eu layouts
            // with or without humidity.
            if (this.remoteSession.ordinal() != 1) {
                if (this.statusHolder.isModelTypeC()) {
                    this.isPowerOn = true;
                    layoutId = R.layout.fragment_remo_only_cool;
                } else {
                    layoutId = this.cachedFlag.booleanValue() ? R.layout.fragment_remo_has_humid_eu
                            : R.layout.fragment_remo_no_humid_eu;
                }
            } else {
                layoutId = this.cachedFlag.booleanValue() ? R.layout.fragment_remo_has_humid_jp
                        : R.layout.fragment_remo_no_humid_jp;
            }

            this.rootView = inflater.inflate(layoutId, container, false);
            this.powerButton = (ImageButton) this.rootView.findViewById(R.id.button_ON);
            this.powerButton.setOnTouchListener(this);
            this.windButton = (ImageButton) this.rootView.findViewById(R.id.button_OFF);
            this.windButton.setOnTouchListener(this);
            this.titleText = (TextView) this.rootView.findViewById(R.id.time_update);
            this.htempText = (TextView) this.rootView.findViewById(R.id.house_temp);
            this.otempText = (TextView) this.rootView.findViewById(R.id.out_temp);
            this.humidText = (TextView) this.rootView.findViewById(R.id.house_hum);
            this.statusText = (TextView) this.rootView.findViewById(R.id.circle_temp_value);
            this.swingIconA = (ImageView) this.rootView.findViewById(R.id.house_temp_icon);
            this.plasmaIcon = (ImageView) this.rootView.findViewById(R.id.out_temp_icon);
            this.swingIconB = (ImageView) this.rootView.findViewById(R.id.house_humid_icon);
            this.louverIcon = (ImageView) this.rootView.findViewById(R.id.house_temp_symbol_icon);
            this.swingIconC = (ImageView) this.rootView.findViewById(R.id.hum_symbol_icon);
            this.humidifierIcon = (ImageView) this.rootView.findViewById(R.id.out_temp_symbol_icon);
            this.sensorIcon = (ImageView) this.rootView.findViewById(R.id.circle_temp_symbol);
            Objects.requireNonNull(activity);
            boolean isFahrenheit = MainActivity.appState.isFahrenheit();
            this.louverIcon.setImageResource(isFahrenheit ? R.drawable.icon_unt_temp_f
                    : R.drawable.icon_unt_temp_c);
            this.humidifierIcon.setImageResource(isFahrenheit ? R.drawable.icon_unt_temp_f
                    : R.drawable.icon_unt_temp_c);
            this.sensorIcon.setImageResource(!isFahrenheit ? R.drawable.icon_unt_temp_c
                    : R.drawable.icon_unt_temp_f);
            TextView valueView;
            // Font padding on the centre value is dropped on screens with a density below 1.
            if (this.scrollRatio < 1.0F) {
                valueView = this.statusText;
            } else {
                valueView = this.statusText;
                includeFontPadding = true;
            }

            valueView.setIncludeFontPadding(includeFontPadding);
            this.louverButton = (ImageButton) this.rootView.findViewById(R.id.Auto);
            this.ecoButton = (ImageButton) this.rootView.findViewById(R.id.Cool);
            this.swingButton = (ImageButton) this.rootView.findViewById(R.id.Heat);
            this.swingUpButton = (ImageButton) this.rootView.findViewById(R.id.Fan);
            this.swingDownButton = (ImageButton) this.rootView.findViewById(R.id.Dry);
            // With isPowerOn set, the Auto and Heat buttons get no touch listener and stay out of
            // buttonMap, matching the reduced mode list below.
            if (!this.isPowerOn) {
                this.louverButton.setOnTouchListener(this);
                this.swingButton.setOnTouchListener(this);
            }

            this.ecoButton.setOnTouchListener(this);
            this.swingUpButton.setOnTouchListener(this);
            this.swingDownButton.setOnTouchListener(this);
            if (this.cachedFlag) {
                this.swingLeftButton = (ImageButton) this.rootView.findViewById(R.id.Humidity);
                this.swingLeftButton.setOnTouchListener(this);
            }

            this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.progressBar);
            this.circleView = (RemoCircleView) this.rootView.findViewById(R.id.circleView);
            this.swingText = (TextView) this.rootView.findViewById(R.id.circle_under_text);
            this.powerIcon = (ImageView) this.rootView.findViewById(R.id.gradiationbar104);
            this.timerText = (TextView) this.rootView.findViewById(R.id.circle_text_only);
            this.temperatureArc = (SeekArc) this.rootView.findViewById(R.id.seekArcTemp);
            this.temperatureArc.setOnTouchListener(new DisallowInterceptListener(this));
            this.temperatureArc.setOnSeekArcChangeListener(this);
            this.coolButton = (ImageButton) this.rootView.findViewById(R.id.circle_plusback);
            this.coolButton.setOnTouchListener(this);
            this.coolButton.setOnLongClickListener(this);
            this.modeIcon = (ImageView) this.rootView.findViewById(R.id.circle_plusbutton);
            this.heatButton = (ImageButton) this.rootView.findViewById(R.id.circle_minusback);
            this.heatButton.setOnTouchListener(this);
            this.heatButton.setOnLongClickListener(this);
            this.fanIcon = (ImageView) this.rootView.findViewById(R.id.circle_minusbutton);
            this.settingsScroll = (ScrollView) this.rootView.findViewById(R.id.root_linearlayout);
            this.settingsScroll.setOnTouchListener(new AllowInterceptListener(this));
            this.popupContainer = (FrameLayout) this.rootView.findViewById(R.id.optional_function_layer);
            // modeList holds the power keys from power_array, and iconButtons maps "1" to ON and
            // "0" to OFF. loadPowerIcons needs an iconButtons entry for each key in modeList.
            this.modeList = Arrays.asList(B().getStringArray(R.array.power_array));
            this.iconButtons.put("1", this.powerButton);
            this.iconButtons.put("0", this.windButton);
            String[] modeArray = B().getStringArray(R.array.mode_array);
            // The cool-only layout offers modes "1", "3" and "4"; otherwise mode_array supplies
            // the list, and "5" is appended when humidify is supported. Each listed mode needs a
            // buttonMap entry for the icon loaders.
            String[] modes = this.isPowerOn ? new String[]{"1", "3", "4"} : modeArray;
            this.fanList = new ArrayList<>(Arrays.asList(modes));
            if (this.cachedFlag) {
                this.fanList.add("5");
            }

            this.buttonMap.put("1", this.ecoButton);
            this.buttonMap.put("3", this.swingUpButton);
            this.buttonMap.put("4", this.swingDownButton);
            if (!this.isPowerOn) {
                this.buttonMap.put("0", this.louverButton);
                this.buttonMap.put("2", this.swingButton);
            }

            if (this.cachedFlag) {
                this.buttonMap.put("5", this.swingLeftButton);
            }

            // Icon-name maps come in on, off and held sets, for power and for modes, each named
            // with the remoteSession suffix. The three communication_interface maps give the extra
            // request keys for setpoint, humidity and direction.
            String powerOnName = TextHelper.newBuilder("power_icon_name_on_").append(this.remoteSession).toString();
            int powerOnId = this.resources.getIdentifier(powerOnName, "xml", this.activity.getPackageName());
            this.iconResIds = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, powerOnId);
            String powerOffName = TextHelper.newBuilder("power_icon_name_off_").append(this.remoteSession).toString();
            int powerOffId = this.resources.getIdentifier(powerOffName, "xml", this.activity.getPackageName());
            this.iconDrawables = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, powerOffId);
            String powerHeldName = TextHelper.newBuilder("power_icon_name_hld_").append(this.remoteSession).toString();
            int powerHeldId = this.resources.getIdentifier(powerHeldName, "xml", this.activity.getPackageName());
            this.powerLabels = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, powerHeldId);
            String modeOnName = TextHelper.newBuilder("mode_icon_name_on_").append(this.remoteSession).toString();
            int modeOnId = this.resources.getIdentifier(modeOnName, "xml", this.activity.getPackageName());
            this.modeIconNamesOn = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, modeOnId);
            String modeOffName = TextHelper.newBuilder("mode_icon_name_off_").append(this.remoteSession).toString();
            int modeOffId = this.resources.getIdentifier(modeOffName, "xml", this.activity.getPackageName());
            this.modeIconNamesOff = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, modeOffId);
            String modeHeldName = TextHelper.newBuilder("mode_icon_name_hld_").append(this.remoteSession).toString();
            int modeHeldId = this.resources.getIdentifier(modeHeldName, "xml", this.activity.getPackageName());
            this.modeIconNamesHeld = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, modeHeldId);
            int tempKeysId = this.resources.getIdentifier("communication_interface_param_stemp", "xml", this.activity.getPackageName());
            this.iconNames = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, tempKeysId);
            int humidKeysId = this.resources.getIdentifier("communication_interface_param_shum", "xml", this.activity.getPackageName());
            this.humidLabels = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, humidKeysId);
            int dirKeysId = this.resources.getIdentifier("communication_interface_param_fdir", "xml", this.activity.getPackageName());
            this.dirKeys = (HashMap) app.util.AppUtils.loadXmlMap(this.activity, dirKeysId);
            // Sensor texts are filled first. loadControlParams needs the maps and buttons bound
            // above, and updateOperatingMode can then show dialogs or banners on the rendered
            // screen. The DeviceStatusFetcher is created last.
            this.updateSensorDisplay();
            this.loadControlParams();
            this.updateOperatingMode();
            this.fragmentHost = new DeviceStatusFetcher(this);
        }

        // Runs in both states and puts the unit name in the action bar.
        this.activity.updateActionBar(app.util.AppUtils.getUnitName(this.nodeState), 2);
        u0(true);
        return this.rootView;
    }

    /**
     * When unlocked, stops timerHandler, disables it and marks the fetcher finished. It then waits
     * for a pending control send, drops the banner controller, hands the last request map to
     * statusModel and dismisses any open popup.
     */
    @Override
    public void X() {
        D = true;
        Objects.requireNonNull(activity);
        if (MainActivity.appState.isUnlocked()) {
            this.timerHandler.stop();
            this.timerHandler.enabled = false;
            this.fragmentHost.finished = true;
            this.loadingBar.setVisibility(View.GONE);
            // Wait until the pending control request has been sent.
            if (this.timerHandler.periodicTimer != null) {
                // Sleeps 100 ms at a time until periodicTimer is null. An interrupt is swallowed
                // and the wait continues.
                do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                } while (this.timerHandler.periodicTimer != null);
            }

            // Clearing bannerController makes the next updateStatusView build a new one.
            this.bannerController = null;
            UnitView unitView = this.statusModel;
            HashMap<String, String> labels = this.textLabels;
            Objects.requireNonNull(unitView);
            // Nothing is passed on while textLabels is null.
            if (labels != null) {
                unitView.updateSettings(labels);
            }

            // Any exception while dismissing the shared popup is ignored.
            try {
                if (PopupBase.isShowing) {
                    PopupWindow popup = PopupBase.currentPopup;
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * When unlocked, resets timerHandler and marks the status fetcher as loading.
     */
    @Override
    public void e0() {
        D = true;
        Objects.requireNonNull(activity);
        if (MainActivity.appState.isUnlocked()) {
            this.timerHandler.reset();
            this.fragmentHost.isLoading = true;
        }
    }

    /**
     * When unlocked, starts timerHandler with false; onClick starts it with true for a manual
     * reload.
     */
    @Override
    public void j0() {
        D = true;
        Objects.requireNonNull(activity);
        if (MainActivity.appState.isUnlocked()) {
            this.timerHandler.start(false);
        }
    }

    /**
     * Reload restarts timerHandler with true. Setting opens a UnitSettingsFragment for this node
     * through replaceFragment.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.reload) {
            if (id == R.id.setting) {
                UnitSettingsFragment settingsFragment = new UnitSettingsFragment();
                settingsFragment.unit = this.nodeState;
                this.activity.replaceFragment(settingsFragment, true);
            }
        } else {
            this.timerHandler.start(true);
        }
    }

    /**
     * Handles press feedback and commits for the screen's buttons. It returns false on every path,
     * so the event is not consumed and the long-click and click listeners still fire.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Boolean trueValue = Boolean.TRUE;
        Boolean falseValue = Boolean.FALSE;
        int id = view.getId();
        String fallbackKey = "0";
        switch (id) {
            case R.id.Auto:
            case R.id.Cool:
            case R.id.Dry:
            case R.id.Fan:
            case R.id.Heat:
            case R.id.Humidity: {
                ImageButton button = (ImageButton) view;
                String key = "0";
                // The mode key is found by identity in buttonMap; a button not in the map keeps
                // "0".
                for (Map.Entry entry : buttonMap.entrySet()) {
                    if (button == entry.getValue()) {
                        key = (String) entry.getKey();
                    }
                }
                // The held icon name comes from modeIconNamesHeld and is resolved as a drawable.
                String heldName = modeIconNamesHeld.get(key);
                int heldId = resources.getIdentifier(heldName, "drawable", activity.getPackageName());
                int action = event.getAction();
                // Down shows the held icon. A mode change happens only when the finger is released
                // inside the button on a different mode. Leaving the button restores the normal
                // icons.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action != MotionEvent.ACTION_MOVE || app.util.AppUtils.isInsideOfView(event, button)) {
                            break;
                        }
                    } else if (!operatingMode.equals(key)) {
                        if (app.util.AppUtils.isInsideOfView(event, button)) {
                            // A committed change resets timerHandler, reloads the mode icons,
                            // recomputes the option menu for the new mode and sends a request with
                            // it.
                            timerHandler.reset();
                            operatingMode = key != null ? key : fallbackKey;
                            loadModeIcons();
                            buildCommandState();
                            sendControlRequest(null);
                        }
                        break;
                    }
                    updateModeIcons();
                    break;
                }
                button.setImageResource(heldId);
                break;
            }
            case R.id.button_OFF:
            case R.id.button_ON: {
                ImageButton button = (ImageButton) view;
                String key = "0";
                // Power keys are found the same way in iconButtons, with "0" as the fallback.
                for (Map.Entry entry : iconButtons.entrySet()) {
                    if (button == entry.getValue()) {
                        key = (String) entry.getKey();
                    }
                }
                String heldName = powerLabels.get(key);
                int heldId = resources.getIdentifier(heldName, "drawable", activity.getPackageName());
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        // Unlike the mode buttons, a cancelled gesture also restores the power
                        // icons, as does dragging off the button.
                        if (action != MotionEvent.ACTION_MOVE ? action != MotionEvent.ACTION_CANCEL : app.util.AppUtils.isInsideOfView(event, button).booleanValue()) {
                            break;
                        }
                    } else if (!powerState2.equals(key)) {
                        if (app.util.AppUtils.isInsideOfView(event, button)) {
                            Objects.requireNonNull(activity);
                            // When unlocked, a change goes through a yes/no dialog and this
                            // handler stops there; the chosen key is handed to
                            // ConfirmClickListener. In the locked branch the power state is
                            // applied and sent at once.
                            if (MainActivity.appState.isUnlocked()) {
                                if (J()) {
                                    String message = G(key.equals("1")
                                            ? R.string.unit_control_start_dialog_msg
                                            : R.string.unit_control_stop_dialog_msg);
                                    a.b.a.d_2.a_2 builder = new a.b.a.d_2.a_2(activity);
                                    AlertController.b_2 params = builder.a_4;
                                    params.f = message;
                                    params.k = false;
                                    builder.b(R.string.common_yes, new ConfirmClickListener(this, key));
                                    RetryClickListener cancelListener = new RetryClickListener(this);
                                    AlertController.b_2 negativeParams = builder.a_4;
                                    negativeParams.i = negativeParams.a.getText(R.string.common_no);
                                    builder.a_4.j = cancelListener;
                                    builder.a().show();
                                }
                                break;
                            }
                            timerHandler.reset();
                            powerState2 = key != null ? key : fallbackKey;
                            loadPowerIcons();
                            sendControlRequest(null);
                        }
                        break;
                    }
                    updatePowerIcons();
                    break;
                }
                button.setImageResource(heldId);
                break;
            }
            // Press and release steps the target down by one, and a long press repeats through
            // minusHeartbeat. The DOWN branch at the end records the start value in selectedMode.
            case R.id.circle_minusback: {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action != MotionEvent.ACTION_MOVE || app.util.AppUtils.isInsideOfView(event, heatButton)) {
                            break;
                        }
                        // Dragging off the button stops the repeat and sends the value if the
                        // repeat changed it.
                        HeartbeatTimer heartbeat = minusHeartbeat;
                        if (heartbeat != null) {
                            heartbeat.stop();
                            minusHeartbeat = null;
                            if (powerFlag && targetTemp != selectedMode) {
                                applyTargetTemp();
                                powerFlag = falseValue;
                            }
                        }
                        if (targetTemp != minTemp) {
                            fanIcon.setImageResource(R.drawable.op_minus);
                        } else {
                            fanIcon.setImageResource(R.drawable.op_minus_gray);
                        }
                    } else {
                        // ecoFlag clears on any release. A release outside the button sends
                        // nothing.
                        ecoFlag = falseValue;
                        if (!app.util.AppUtils.isInsideOfView(event, heatButton)) {
                            break;
                        }
                        HeartbeatTimer heartbeat = minusHeartbeat;
                        int current;
                        if (heartbeat != null) {
                            heartbeat.stop();
                            minusHeartbeat = null;
                            // After a repeat, the reached value is sent. If no repeat tick changed
                            // it, one step is applied, but only while no arc drag is in progress
                            // and the target is above minTemp. For example, 24 with minTemp 18
                            // becomes 23 and is sent.
                            if (powerFlag && targetTemp != selectedMode) {
                                applyTargetTemp();
                                powerFlag = falseValue;
                            } else if (!isSynced) {
                                current = targetTemp;
                                if (current > minTemp) {
                                    targetTemp = current - 1;
                                    applyTargetTemp();
                                }
                            }
                        } else if (!isSynced) {
                            current = targetTemp;
                            if (current > minTemp) {
                                targetTemp = current - 1;
                                applyTargetTemp();
                            }
                        }
                        if (targetTemp != minTemp) {
                            fanIcon.setImageResource(R.drawable.op_minus);
                        } else {
                            fanIcon.setImageResource(R.drawable.op_minus_gray);
                        }
                    }
                    heatButton.setImageResource(R.drawable.op_minusback);
                    break;
                }
                // timerHandler is stopped for the press unless the target already sits at minTemp.
                // ecoFlag keeps updateControlViews from replacing the held icon.
                if (targetTemp != minTemp) {
                    timerHandler.stop();
                }
                int heldTemp = selectedMode = targetTemp;
                ecoFlag = trueValue;
                if (heldTemp == minTemp) {
                    fanIcon.setImageResource(R.drawable.op_minus_gray);
                } else {
                    fanIcon.setImageResource(R.drawable.op_minus_hld);
                }
                heatButton.setImageResource(R.drawable.op_minusback_hld);
                break;
            }
            // Mirrors the minus button, using maxTemp, plusHeartbeat and timerFlag.
            case R.id.circle_plusback: {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action != MotionEvent.ACTION_MOVE || app.util.AppUtils.isInsideOfView(event, coolButton)) {
                            break;
                        }
                        HeartbeatTimer heartbeat = plusHeartbeat;
                        if (heartbeat != null) {
                            heartbeat.stop();
                            plusHeartbeat = null;
                            if (powerFlag && targetTemp != selectedMode) {
                                applyTargetTemp();
                                powerFlag = falseValue;
                            }
                        }
                        if (targetTemp != maxTemp) {
                            modeIcon.setImageResource(R.drawable.op_plus);
                        } else {
                            modeIcon.setImageResource(R.drawable.op_plus_gray);
                        }
                    } else {
                        timerFlag = falseValue;
                        if (!app.util.AppUtils.isInsideOfView(event, coolButton)) {
                            break;
                        }
                        HeartbeatTimer heartbeat = plusHeartbeat;
                        int current;
                        if (heartbeat != null) {
                            heartbeat.stop();
                            plusHeartbeat = null;
                            if (powerFlag && targetTemp != selectedMode) {
                                applyTargetTemp();
                                powerFlag = falseValue;
                            } else if (!isSynced) {
                                current = targetTemp;
                                if (current < maxTemp) {
                                    targetTemp = current + 1;
                                    applyTargetTemp();
                                }
                            }
                        } else if (!isSynced) {
                            current = targetTemp;
                            if (current < maxTemp) {
                                targetTemp = current + 1;
                                applyTargetTemp();
                            }
                        }
                        if (targetTemp != maxTemp) {
                            modeIcon.setImageResource(R.drawable.op_plus);
                        } else {
                            modeIcon.setImageResource(R.drawable.op_plus_gray);
                        }
                    }
                    coolButton.setImageResource(R.drawable.op_plusback);
                    break;
                }
                if (targetTemp != maxTemp) {
                    timerHandler.stop();
                }
                int heldTemp = selectedMode = targetTemp;
                timerFlag = trueValue;
                if (heldTemp == maxTemp) {
                    modeIcon.setImageResource(R.drawable.op_plus_gray);
                } else {
                    modeIcon.setImageResource(R.drawable.op_plus_hld);
                }
                coolButton.setImageResource(R.drawable.op_plusback_hld);
                break;
            }
            // Reload and setting only switch between normal and held icons here; their actions run
            // in onClick.
            case R.id.reload: {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP && (action != MotionEvent.ACTION_MOVE || app.util.AppUtils.isInsideOfView(event, view))) {
                        break;
                    }
                    modeButton.setImageResource(R.drawable.icon_reload);
                    break;
                }
                modeButton.setImageResource(R.drawable.icon_reload_hld);
                break;
            }
            case R.id.setting: {
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP && (action != MotionEvent.ACTION_MOVE || app.util.AppUtils.isInsideOfView(event, view))) {
                        break;
                    }
                    fanButton.setImageResource(R.drawable.icon_setting);
                    break;
                }
                fanButton.setImageResource(R.drawable.icon_setting_hld);
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Clamps targetTemp into minTemp to maxTemp, converts it back to tenths of a degree Celsius,
     * stores it as the current mode's setpoint and sends a control request.
     */
    public final void applyTargetTemp() {
        int current = targetTemp;
        int lowest = minTemp;
        // The clamp also catches long-press repeats, which move targetTemp without any limit
        // check.
        if (current < lowest) {
            targetTemp = lowest;
        }

        int clamped = targetTemp;
        int highest = maxTemp;
        if (clamped > highest) {
            targetTemp = highest;
        }

        double value = targetTemp;
        Objects.requireNonNull(activity);
        if (MainActivity.appState.isFahrenheit()) {
            value = TemperatureUnit.fahrenheitToCelsius(targetTemp);
        }

        // Celsius 25 becomes 25.0; it lies in 10 to 50, so it is stored as "250.0". A value
        // outside that range, such as 2, is stored unscaled as "2.0".
        String text = this.targetValue = String.valueOf(10.0 <= value && value <= 50.0 ? value * 10.0 : value);
        tempValues.put(operatingMode, text);
        timerHandler.reset();
        sendControlRequest(null);
    }

    /**
     * Maps a missing, empty or "-9" fan rate to "10"; any other value passes through unchanged.
     */
    public final String defaultIfInvalid(String value) {
        return value == null || value.isEmpty() || value.equals("-9") ? "10" : value;
    }

    /**
     * Hides the humidity icon, symbol and text, and re-centres the six temperature views, undoing
     * the top alignment used while humidity is shown.
     */
    public final void hideHumidityViews() {
        List<View> views = Arrays.asList(new View[]{swingIconA, htempText, louverIcon, plasmaIcon, otempText, humidifierIcon});
        swingIconB.setVisibility(View.GONE);
        swingIconC.setVisibility(View.GONE);
        humidText.setVisibility(View.GONE);
        for (View view : views) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Restores each mode button from the ids cached by loadModeIcons. That method must have run
     * for every mode in fanList; otherwise get returns null and unboxing throws.
     */
    public final void updateModeIcons() {
        for (String mode : fanList) {
            buttonMap.get(mode).setImageResource(modeIconIds.get(mode).intValue());
        }
    }

    /**
     * Restores the power buttons from the ids cached by loadPowerIcons, which must have run first.
     */
    public final void updatePowerIcons() {
        for (String power : modeList) {
            iconButtons.get(power).setImageResource(powerIconIds.get(power).intValue());
        }
    }

    /**
     * Uses the on name for the selected mode and the off name for the others, sets the drawable
     * and caches its id for updateModeIcons.
     */
    public final void loadModeIcons() {
        for (String mode : fanList) {
            String iconName = (mode.equals(operatingMode) ? modeIconNamesOn : modeIconNamesOff).get(mode);
            int iconId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
            buttonMap.get(mode).setImageResource(iconId);
            modeIconIds.put(mode, iconId);
        }
    }

    /**
     * Does the same for the power buttons against powerState2, caching ids for updatePowerIcons.
     */
    public final void loadPowerIcons() {
        for (String power : modeList) {
            String iconName = (power.equals(powerState2) ? iconResIds : iconDrawables).get(power);
            int iconId = resources.getIdentifier(iconName, "drawable", activity.getPackageName());
            iconButtons.get(power).setImageResource(iconId);
            powerIconIds.put(power, iconId);
        }
    }

    /**
     * Sends params as a DKSpecialMode request one second later. A still-pending request is
     * cancelled first, so only the latest map goes out.
     */
    public void scheduleRequest(final HashMap<String, String> params) {
        Timer previous = this.pollTimer;
        if (previous != null) {
            previous.cancel();
        }

        this.pollTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread. The progress display is posted to the
                // main handler before processSet is called for the fetcher's unit.
                DeviceStatusFetcher fetcher = RemoControlFragment.this.fragmentHost;
                HashMap map = params;
                Objects.requireNonNull(fetcher);
                ApiRequestBody body = new ApiRequestBody();
                body.type = ApiRequestKind.DKControlInfo;
                body.map = map;
                ApiRequest request = new PropertyRequest();
                request.info = body;
                request.kind = RequestType.DKSpecialMode;
                request.listener = new ConnectionResultListener(fetcher);
                MainActivity.mainHandler.post(new ShowProgressTask(fetcher));
                Objects.requireNonNull(fetcher.activity);
                Objects.requireNonNull(MainActivity.appState);
                AppSession.connection.processSet(fetcher.unitInfo, request);
            }
        };
        this.pollTimer.schedule(task, 1000L);
    }

    /**
     * Takes the arc's final value and clears isSynced so plus and minus steps work again. It sends
     * only when the value differs from the value at touch start.
     */
    @Override
    public void onStopTrackingTouch(SeekArc arc) {
        int progress = this.targetTemp = this.temperatureArc.getProgress();
        this.temperatureArc.setProgress(progress);
        this.isSynced = false;
        if (this.targetTemp != this.trackingStartTemp) {
            this.applyTargetTemp();
        }

        // Restores the centre text visibility saved in viewTags by onStartTrackingTouch.
        if (this.viewTags.get(this.statusText).intValue() != 0) {
            this.statusText.setVisibility(View.INVISIBLE);
        } else {
            this.statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets isSynced so plus and minus releases do not step during a drag. It saves and hides the
     * centre text and records trackingStartTemp for the change check on release.
     */
    @Override
    public void onStartTrackingTouch(SeekArc arc) {
        this.isSynced = true;
        HashMap<View, Integer> tags = this.viewTags;
        TextView valueView = this.statusText;
        tags.put(valueView, valueView.getVisibility());
        this.statusText.setVisibility(View.INVISIBLE);
        this.trackingStartTemp = this.targetTemp;
    }

    /**
     * Each progress change reported by the arc re-renders the circle, so the text follows the
     * drag.
     */
    @Override
    public void onProgressChanged(SeekArc arc, int progress, boolean fromUser) {
        this.targetTemp = progress;
        this.updateControlViews();
    }

    @Override
    public String formatProgressText(SeekArc arc, int progress) {
        return null;
    }

    /**
     * Starts a repeating heartbeat for the plus or minus button. Each tick runs on the main
     * looper, moves targetTemp one step, updates the arc and circle, and sets powerFlag so that
     * the release sends the reached value. Returns false, so the press is not consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        HeartbeatTimer heartbeat;
        if (id != R.id.circle_minusback) {
            if (id != R.id.circle_plusback) {
                return false;
            }

            heartbeat = new HeartbeatTimer(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    UnitControlFragment fragment = RemoControlFragment.this;
                    int value = ++fragment.targetTemp;
                    fragment.temperatureArc.setProgress(value);
                    RemoControlFragment owner = RemoControlFragment.this;
                    int zero = RemoControlFragment.ZERO_INDEX;
                    owner.updateControlViews();
                    RemoControlFragment.this.powerFlag = Boolean.TRUE;
                }
            });
            this.plusHeartbeat = heartbeat;
        } else {
            heartbeat = new HeartbeatTimer(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    UnitControlFragment fragment = RemoControlFragment.this;
                    int value = --fragment.targetTemp;
                    fragment.temperatureArc.setProgress(value);
                    RemoControlFragment owner = RemoControlFragment.this;
                    int zero = RemoControlFragment.ZERO_INDEX;
                    owner.updateControlViews();
                    RemoControlFragment.this.powerFlag = Boolean.TRUE;
                }
            });
            this.minusHeartbeat = heartbeat;
        }

        heartbeat.start();
        return false;
    }

    /**
     * Accepts "0" to "3"; null or any other string becomes "0", so "5" gives "0".
     */
    public final String validateFanDirection(String value) {
        if (value != null) {
            switch (value) {
                case "0":
                case "1":
                case "2":
                case "3":
                    return value;
                default:
                    break;
            }
        }
        return "0";
    }
}
