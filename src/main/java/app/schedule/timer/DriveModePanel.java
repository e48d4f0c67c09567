/*
 * Drives a row of six operating-mode buttons and a pair of power buttons from raw touch events,
 * keeping their icons and the shown mode name and temperature in step. handleClick is the entry
 * point: it dispatches on the touched view id, uses handleModeTouch for pressed, idle and selected
 * icon feedback, and on a release inside a mode button updates currentMode, the text views and the
 * PanelAnimator fields. It calls fanSpeedController only when notifyListener is set. Modes are the
 * strings "0" to "5" for auto, cool, heat, fan, dry and humidify, used by currentMode, setMode,
 * showMode and panelAnimator.mode.
 */
package app.schedule.timer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import camera.settings.parser.OperationMode;
import c.a.a.a.j.device.TemperatureUnit;
import app.util.AppUtils;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class DriveModePanel {

    /**
     * Source of appState, read to decide whether temperatures are shown as stored or converted
     * from Celsius to Fahrenheit.
     */
    public MainActivity activity;
    /**
     * Receives onModeChanged and setSpeed calls, and only while notifyListener is true.
     */
    public FanSpeedController fanSpeedController;

    /**
     * Mode releases are accepted only while this is true; it starts true, so modes can be picked
     * before any power call.
     */
    public boolean powerOn = true;
    public boolean notifyListener = false;
    /**
     * In the shown code this is read only by the constructor, which hides the humidify button when
     * it is false.
     */
    public boolean humidifierEnabled = false;

    /**
     * Code of the selected mode, "0" to "5". It is kept while power is off, so turning power back
     * on can redraw it.
     */
    public String currentMode;
    /**
     * Set-point held as a Celsius string. It is converted for display when appState is not
     * Celsius, and reset to "25" whenever auto, cool or heat is newly picked.
     */
    public String temperature;

    public ImageButton powerOnButton;
    public ImageButton powerOffButton;
    public ImageButton autoButton;
    public ImageButton coolButton;
    public ImageButton heatButton;
    public ImageButton fanButton;
    public ImageButton dryButton;
    public ImageButton humidifyButton;

    /**
     * Drawable resource ids for each button state. The constructor does not set them, so the owner
     * must assign them before any method that sets images runs.
     */
    public int powerOnButtonIcon;
    public int powerOffButtonIcon;
    public int powerOnButtonOffIcon;
    public int powerOffButtonOffIcon;
    public int powerOnButtonPressedIcon;
    public int powerOffButtonPressedIcon;
    /**
     * Idle is the unselected look, selected marks the current mode, and pressed is shown while a
     * finger is down.
     */
    public int autoIdleIcon;
    public int coolIdleIcon;
    public int heatIdleIcon;
    public int fanIdleIcon;
    public int dryIdleIcon;
    public int humidifyIdleIcon;
    public int autoSelectedIcon;
    public int coolSelectedIcon;
    public int heatSelectedIcon;
    public int fanSelectedIcon;
    public int drySelectedIcon;
    public int humidifySelectedIcon;
    public int autoPressedIcon;
    public int coolPressedIcon;
    public int heatPressedIcon;
    public int fanPressedIcon;
    public int dryPressedIcon;
    public int humidifyPressedIcon;

    /**
     * Stores the views and state without drawing any icons. Hiding is applied on top of the
     * layout: humidifierEnabled false hides humidify, and startCollapsed hides auto, heat and
     * humidify, leaving cool, fan and dry as the layout had them.
     */
    public DriveModePanel(MainActivity activity, ImageButton autoButton, ImageButton coolButton, ImageButton heatButton,
                          ImageButton fanButton, ImageButton dryButton, ImageButton humidifyButton, ImageButton powerOnButton,
                          ImageButton powerOffButton, String currentMode, FanSpeedController fanSpeedController,
                          boolean notifyListener, boolean humidifierEnabled, boolean startCollapsed) {
        this.activity=activity;
        this.powerOnButton=powerOnButton;
        this.powerOffButton=powerOffButton;
        this.autoButton=autoButton;
        this.coolButton=coolButton;
        this.heatButton=heatButton;
        this.fanButton=fanButton;
        this.dryButton=dryButton;
        this.humidifyButton=humidifyButton;

        this.currentMode = currentMode;
        this.fanSpeedController = fanSpeedController;
        this.notifyListener = notifyListener;
        this.humidifierEnabled = humidifierEnabled;
        if (!humidifierEnabled) {
            this.humidifyButton.setVisibility(View.GONE);
        }
        if (startCollapsed) {
            autoButton.setVisibility(View.GONE);
            heatButton.setVisibility(View.GONE);
            humidifyButton.setVisibility(View.GONE);
        }
    }

    // returns true when the button is released inside its bounds while the power is on
    public boolean handleModeTouch(MotionEvent event, ImageButton button, String currentMode, String startFromThisMode,
                         int selectedIcon, int pressedIcon, int idleIcon) {
        // Set to 1 when the event point lies inside the button, else 0. Any event outside also
        // redraws the button as selected or idle, which undoes the pressed look when a finger
        // slides off.
        int support_hover;
        boolean selectedMode=false;
        if (AppUtils.isInsideOfView(event, button)) {
            support_hover = 1;
        } else {
            support_hover = 0;
            if (currentMode.equals(startFromThisMode)) {
                button.setImageResource(selectedIcon);
            } else {
                button.setImageResource(idleIcon);
            }
        }
        // This runs after the outside redraw, so on a down event the pressed icon is the one that
        // remains.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            button.setImageResource(pressedIcon);
        // A cancelled gesture gets no release, so the selected or idle look is restored here.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (currentMode.equals(startFromThisMode)) {
                button.setImageResource(selectedIcon);
            } else {
                button.setImageResource(idleIcon);
            }
        }
        // Example: currentMode "2", touching cool with powerOn true. A down inside shows the
        // pressed icon and an up inside returns true. An up outside instead redraws cool as idle
        // and returns false. With powerOn false even an inside release returns false.
        if (event.getAction() == MotionEvent.ACTION_UP && support_hover != 0) {
            if (powerOn) {
                selectedMode=true;
            }
        }
        return selectedMode;
    }

    /**
     * Redraws all six mode buttons so that only the given mode shows its selected icon. It changes
     * neither currentMode nor powerOn, and a string outside "0" to "5" leaves every icon
     * unchanged.
     */
    public void setMode(String mode) {
        switch (mode) {
            case "0":
                autoButton.setImageResource(autoSelectedIcon);
                coolButton.setImageResource(coolIdleIcon);
                heatButton.setImageResource(heatIdleIcon);
                fanButton.setImageResource(fanIdleIcon);
                dryButton.setImageResource(dryIdleIcon);
                humidifyButton.setImageResource(humidifyIdleIcon);
                break;
            case "1":
                autoButton.setImageResource(autoIdleIcon);
                coolButton.setImageResource(coolSelectedIcon);
                heatButton.setImageResource(heatIdleIcon);
                fanButton.setImageResource(fanIdleIcon);
                dryButton.setImageResource(dryIdleIcon);
                humidifyButton.setImageResource(humidifyIdleIcon);
                break;
            case "2":
                autoButton.setImageResource(autoIdleIcon);
                coolButton.setImageResource(coolIdleIcon);
                heatButton.setImageResource(heatSelectedIcon);
                fanButton.setImageResource(fanIdleIcon);
                dryButton.setImageResource(dryIdleIcon);
                humidifyButton.setImageResource(humidifyIdleIcon);
                break;
            case "3":
                autoButton.setImageResource(autoIdleIcon);
                coolButton.setImageResource(coolIdleIcon);
                heatButton.setImageResource(heatIdleIcon);
                fanButton.setImageResource(fanSelectedIcon);
                dryButton.setImageResource(dryIdleIcon);
                humidifyButton.setImageResource(humidifyIdleIcon);
                break;
            case "4":
                autoButton.setImageResource(autoIdleIcon);
                coolButton.setImageResource(coolIdleIcon);
                heatButton.setImageResource(heatIdleIcon);
                fanButton.setImageResource(fanIdleIcon);
                dryButton.setImageResource(drySelectedIcon);
                humidifyButton.setImageResource(humidifyIdleIcon);
                break;
            case "5":
                autoButton.setImageResource(autoIdleIcon);
                coolButton.setImageResource(coolIdleIcon);
                heatButton.setImageResource(heatIdleIcon);
                fanButton.setImageResource(fanIdleIcon);
                dryButton.setImageResource(dryIdleIcon);
                humidifyButton.setImageResource(humidifySelectedIcon);
                break;
        }
    }

    /**
     * Sets powerOn and the power icons without touching panelAnimator or calling the listener.
     * Power off also resets every mode button to idle. Power on does not reselect the current
     * mode, unlike the drive_on release in handleClick, which calls showMode.
     */
    public void setPower(boolean on) {
        powerOn = on;
        if (on) {
            powerOnButton.setImageResource(powerOnButtonIcon);
            powerOffButton.setImageResource(powerOffButtonIcon);
        } else {
            powerOffButton.setImageResource(powerOffButtonOffIcon);
            powerOnButton.setImageResource(powerOnButtonOffIcon);
            autoButton.setImageResource(autoIdleIcon);
            coolButton.setImageResource(coolIdleIcon);
            heatButton.setImageResource(heatIdleIcon);
            fanButton.setImageResource(fanIdleIcon);
            dryButton.setImageResource(dryIdleIcon);
            humidifyButton.setImageResource(humidifyIdleIcon);
        }
    }

    /**
     * Called with each touch event on one of the panel's buttons. State changes only when a
     * release lands inside the button. Every branch returns at once while panelAnimator.locked is
     * true, so no icon feedback happens then. modePanelHeightPortrait is passed to openPanel, and
     * the value 1 also forces the compact open path for fan, dry and humidify.
     */
    public void handleClick(View view, MotionEvent event, RelativeLayout displayActualTempLayout,
                            TextView displayActualTemp, TextView displayActualMode, PanelAnimator panelAnimator,
                            int modePanelHeightPortrait) {
        switch (view.getId()) {
            case R.id.drive_mode_cool: {
                if (panelAnimator.locked) return;
                if (handleModeTouch(event, coolButton, currentMode, "1", coolSelectedIcon,
                        coolPressedIcon, coolIdleIcon)) {

                    // When the panel is not shown, closePanel(1) is called and then the shown,
                    // compact and mode fields are set directly. Auto and heat follow the same
                    // rule.
                    if (!panelAnimator.shown) {
                        panelAnimator.closePanel(1);
                        panelAnimator.shown = true;
                        panelAnimator.compact = false;
                        panelAnimator.mode = "1";
                    }
                    displayActualMode.setText(R.string.common_mode_cool);
                    autoButton.setImageResource(autoIdleIcon);
                    coolButton.setImageResource(coolSelectedIcon);
                    heatButton.setImageResource(heatIdleIcon);
                    fanButton.setImageResource(fanIdleIcon);
                    dryButton.setImageResource(dryIdleIcon);
                    humidifyButton.setImageResource(humidifyIdleIcon);

                    // Reselecting the current mode keeps the stored temperature. Switching from
                    // another mode resets it to "25" and, when notifyListener is set, reports the
                    // new mode. Example: currentMode "3", release on cool with Fahrenheit display:
                    // temperature becomes "25", onModeChanged(Cool) is sent, and the text shows
                    // celsiusToFahrenheit(25.0).
                    if (currentMode.equals("1")) {
                        displayActualTemp.setText(activity.appState.isCelsius() ?
                                temperature : String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(temperature))));
                    } else {
                        temperature = "25";
                        if (notifyListener)
                            fanSpeedController.onModeChanged(OperationMode.Cool);
                    }
                    // Runs on both paths, so the text shows the value just kept or reset. In
                    // Fahrenheit display parseDouble needs temperature to hold a numeric string.
                    displayActualTemp.setText(activity.appState.isCelsius() ?
                            temperature : String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(temperature))));
                    // The temperature row is made visible for auto, cool and heat; fan, dry and
                    // humidify leave it as it is.
                    displayActualTempLayout.setVisibility(View.VISIBLE);
                    // Assigned last, so the comparison above still sees the previous mode.
                    currentMode = "1";
                }
                break;
            }
            case R.id.drive_mode_auto: {
                if (panelAnimator.locked) return;
                if (handleModeTouch(event, autoButton, currentMode, "0", autoSelectedIcon,
                        autoPressedIcon, autoIdleIcon)) {

                    if (!panelAnimator.shown) {
                        panelAnimator.closePanel(1);
                        panelAnimator.shown = true;
                        panelAnimator.compact = false;
                        panelAnimator.mode = "0";
                    }
                    displayActualMode.setText(R.string.common_mode_auto);

                    autoButton.setImageResource(autoSelectedIcon);
                    coolButton.setImageResource(coolIdleIcon);
                    heatButton.setImageResource(heatIdleIcon);
                    fanButton.setImageResource(fanIdleIcon);
                    dryButton.setImageResource(dryIdleIcon);
                    humidifyButton.setImageResource(humidifyIdleIcon);

                    // Same flow as cool, with mode "0" and OperationMode.Auto.
                    if (currentMode.equals("0")) {
                        displayActualTemp.setText(activity.appState.isCelsius() ?
                                temperature : String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(temperature))));
                    } else {
                        temperature = "25";
                        if (notifyListener)
                            fanSpeedController.onModeChanged(OperationMode.Auto);
                    }
                    displayActualTemp.setText(activity.appState.isCelsius() ?
                            temperature : String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(temperature))));
                    displayActualTempLayout.setVisibility(View.VISIBLE);
                    currentMode = "0";
                }
                break;
            }
            case R.id.drive_mode_heat: {
                if (panelAnimator.locked) return;
                if (handleModeTouch(event, heatButton, currentMode, "2", heatSelectedIcon,
                        heatPressedIcon, heatIdleIcon)) {

                    if (!panelAnimator.shown) {
                        panelAnimator.closePanel(1);
                        panelAnimator.shown = true;
                        panelAnimator.compact = false;
                        panelAnimator.mode = "2";
                    }
                    displayActualMode.setText(R.string.common_mode_heat);
                    autoButton.setImageResource(autoIdleIcon);
                    coolButton.setImageResource(coolIdleIcon);
                    heatButton.setImageResource(heatSelectedIcon);
                    fanButton.setImageResource(fanIdleIcon);
                    dryButton.setImageResource(dryIdleIcon);
                    humidifyButton.setImageResource(humidifyIdleIcon);

                    // Same flow as cool, with mode "2" and OperationMode.Heat.
                    if (currentMode.equals("2")) {
                        displayActualTemp.setText(activity.appState.isCelsius() ?
                                temperature : String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(temperature))));
                    } else {
                        temperature = "25";
                        if (notifyListener)
                            fanSpeedController.onModeChanged(OperationMode.Heat);
                    }
                    displayActualTemp.setText(activity.appState.isCelsius() ?
                            temperature : String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(temperature))));
                    displayActualTempLayout.setVisibility(View.VISIBLE);
                    currentMode = "2";
                }
                break;
            }
            case R.id.drive_mode_fan: {
                if (panelAnimator.locked) return;
                if (handleModeTouch(event, fanButton, currentMode, "3", fanSelectedIcon,
                        fanPressedIcon, fanIdleIcon)) {


                    // Fan, dry and humidify pick the panel path from its state. If the panel is
                    // extended, its upper part is visible, or modePanelHeightPortrait is 1, it
                    // opens compact at that height and records the mode. Otherwise closePanel(2)
                    // is called and panelAnimator.mode stays as it was.
                    if (panelAnimator.extended || panelAnimator.upperVisible || modePanelHeightPortrait == 1)  {
                        panelAnimator.compact = true;
                        panelAnimator.openPanel(modePanelHeightPortrait);
                        panelAnimator.mode = "3";
                    } else {
                        panelAnimator.closePanel(2);
                    }
                    displayActualMode.setText(R.string.common_mode_fan);
                    autoButton.setImageResource(autoIdleIcon);
                    coolButton.setImageResource(coolIdleIcon);
                    heatButton.setImageResource(heatIdleIcon);
                    fanButton.setImageResource(fanSelectedIcon);
                    dryButton.setImageResource(dryIdleIcon);
                    humidifyButton.setImageResource(humidifyIdleIcon);

                    // The empty branch means reselecting fan sends nothing; only a change from
                    // another mode sends onModeChanged. The temperature is neither reset nor shown
                    // for this mode.
                    if (currentMode.equals("3")) {
                    } else {
                        if (notifyListener)
                            fanSpeedController.onModeChanged(OperationMode.Fan);
                    }
                    currentMode = "3";
                }
                break;
            }
            case R.id.drive_mode_dry: {
                if (panelAnimator.locked) return;
                if (handleModeTouch(event, dryButton, currentMode, "4", drySelectedIcon,
                        dryPressedIcon, dryIdleIcon)) {

                    // Same panel rule as fan, recording mode "4".
                    if (panelAnimator.extended || panelAnimator.upperVisible || modePanelHeightPortrait == 1)  {
                        panelAnimator.compact = true;
                        panelAnimator.openPanel(modePanelHeightPortrait);
                        panelAnimator.mode = "4";
                    } else {
                        panelAnimator.closePanel(2);
                    }

                    displayActualMode.setText(R.string.common_mode_dry);
                    autoButton.setImageResource(autoIdleIcon);
                    coolButton.setImageResource(coolIdleIcon);
                    heatButton.setImageResource(heatIdleIcon);
                    fanButton.setImageResource(fanIdleIcon);
                    dryButton.setImageResource(drySelectedIcon);
                    humidifyButton.setImageResource(humidifyIdleIcon);

                    if (currentMode.equals("4")) {
                    } else {
                        // As with fan, only a change from another mode reports Dry.
                        if (notifyListener)
                            fanSpeedController.onModeChanged(OperationMode.Dry);
                    }
                    currentMode = "4";
                }
                break;
            }
            case R.id.drive_mode_hum: {
                if (panelAnimator.locked) return;
                if (handleModeTouch(event, humidifyButton, currentMode, "5", humidifySelectedIcon,
                        humidifyPressedIcon, humidifyIdleIcon)) {

                    // Same panel rule as fan, recording mode "5".
                    if (panelAnimator.extended || panelAnimator.upperVisible || modePanelHeightPortrait == 1)  {
                        panelAnimator.compact = true;
                        panelAnimator.openPanel(modePanelHeightPortrait);
                        panelAnimator.mode = "5";
                    } else {
                        panelAnimator.closePanel(2);
                    }

                    displayActualMode.setText(R.string.common_mode_humidify);
                    autoButton.setImageResource(autoIdleIcon);
                    coolButton.setImageResource(coolIdleIcon);
                    heatButton.setImageResource(heatIdleIcon);
                    fanButton.setImageResource(fanIdleIcon);
                    dryButton.setImageResource(dryIdleIcon);
                    humidifyButton.setImageResource(humidifySelectedIcon);

                    if (currentMode.equals("5")) {
                    } else {
                        // As with fan, only a change from another mode reports Humidity.
                        if (notifyListener)
                            fanSpeedController.onModeChanged(OperationMode.Humidity);
                    }
                    currentMode = "5";
                }
                break;
            }
            case R.id.drive_on: {
                if (panelAnimator.locked) return;
                // Repeats handleModeTouch's press logic inline, with the power state taking the
                // place of the selected mode: an event outside redraws the on button in its on or
                // off look.
                int support_hover;
                if (AppUtils.isInsideOfView(event, view)) {
                    support_hover = 1;
                } else {
                    support_hover = 0;
                    if (powerOn) {
                        powerOnButton.setImageResource(powerOnButtonIcon);
                    } else {
                        powerOnButton.setImageResource(powerOnButtonOffIcon);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    powerOnButton.setImageResource(powerOnButtonPressedIcon);
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (powerOn) {
                        powerOnButton.setImageResource(powerOnButtonIcon);
                    } else {
                        powerOnButton.setImageResource(powerOnButtonOffIcon);
                    }
                }
                // A release inside turns power on, even if it was already on. The panel is closed
                // with closePanel(0) unless panelAnimator.expanded is set.
                if (event.getAction() == MotionEvent.ACTION_UP && support_hover != 0) {
                    if (!panelAnimator.expanded) {
                        panelAnimator.closePanel(0);
                    }
                    powerOnButton.setImageResource(powerOnButtonIcon);
                    powerOffButton.setImageResource(powerOffButtonIcon);
                    powerOn = true;

                    // showMode marks only the current mode as selected; the other buttons keep the
                    // idle icons left by power off. The conversion here runs for every mode, so in
                    // Fahrenheit display temperature must be numeric even when fan, dry or
                    // humidify is current.
                    showMode(currentMode, activity.appState.isCelsius() ?
                            temperature : String.valueOf(TemperatureUnit.celsiusToFahrenheit(Double.parseDouble(temperature))),
                            displayActualTemp, displayActualMode);

                }
                break;
            }
            case R.id.drive_off: {
                if (panelAnimator.locked) return;
                int support_hover;
                if (AppUtils.isInsideOfView(event, view)) {
                    support_hover = 1;
                } else {
                    support_hover = 0;
                    // Sliding off while power is on restores both power icons in their on look;
                    // while power is off only the off button is redrawn.
                    if (powerOn) {
                        powerOnButton.setImageResource(powerOnButtonIcon);
                        powerOffButton.setImageResource(powerOffButtonIcon);
                    } else {
                        powerOffButton.setImageResource(powerOffButtonOffIcon);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    powerOffButton.setImageResource(powerOffButtonPressedIcon);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (powerOn) {
                        powerOnButton.setImageResource(powerOnButtonIcon);
                        powerOffButton.setImageResource(powerOffButtonIcon);
                    } else {
                        powerOffButton.setImageResource(powerOffButtonOffIcon);
                    }
                }
                // A release inside turns power off. The panel is opened non-compact with
                // modePanelHeightPortrait, every button gets its off or idle icon, and powerOn
                // becomes false. currentMode is kept, so a later drive_on release restores it.
                if (event.getAction() == MotionEvent.ACTION_UP && support_hover != 0) {
                    panelAnimator.compact = false;
                    panelAnimator.openPanel(modePanelHeightPortrait);
                    powerOffButton.setImageResource(powerOffButtonOffIcon);
                    powerOnButton.setImageResource(powerOnButtonOffIcon);
                    autoButton.setImageResource(autoIdleIcon);
                    coolButton.setImageResource(coolIdleIcon);
                    heatButton.setImageResource(heatIdleIcon);
                    fanButton.setImageResource(fanIdleIcon);
                    dryButton.setImageResource(dryIdleIcon);
                    humidifyButton.setImageResource(humidifyIdleIcon);
                    powerOn = false;
                }
                break;
            }
        }
    }

    /**
     * Marks one mode as selected and writes its name; the temperature text is written only for
     * auto, cool and heat. Other buttons' icons are not reset, and an unknown mode string does
     * nothing.
     */
    public void showMode(String mode, String temperature, TextView actualTemperature, TextView modeName) {
        switch (mode) {
            case "0":
                autoButton.setImageResource(autoSelectedIcon);
                actualTemperature.setText(temperature);
                modeName.setText(R.string.common_mode_auto);
                // Only auto makes a listener call here: setSpeed with the controller's current
                // speedValue and OperationMode.Auto.
                if (notifyListener)
                    fanSpeedController.setSpeed(fanSpeedController.speedValue, OperationMode.Auto);
                return;
            case "1":
                coolButton.setImageResource(coolSelectedIcon);
                actualTemperature.setText(temperature);
                modeName.setText(R.string.common_mode_cool);
                return;
            case "2":
                heatButton.setImageResource(heatSelectedIcon);
                actualTemperature.setText(temperature);
                modeName.setText(R.string.common_mode_heat);
                return;
            case "3":
                fanButton.setImageResource(fanSelectedIcon);
                modeName.setText(R.string.common_mode_fan);
                return;
            case "4":
                dryButton.setImageResource(drySelectedIcon);
                modeName.setText(R.string.common_mode_dry);
                return;
            case "5":
                humidifyButton.setImageResource(humidifySelectedIcon);
                modeName.setText(R.string.common_mode_humidify);
        }
    }
}
