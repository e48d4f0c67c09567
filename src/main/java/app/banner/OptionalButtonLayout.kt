/*
 * Builds the row of optional function buttons inside the optional_function_layout container and
 * keeps their icons in step with touches and the current device state. The constructor reads
 * everything it needs from cf once: views, the menu flag table, the device's fan step count and
 * the region-specific icon tables. rebuildButtons clears the row and adds one button per "1" flag
 * in menuTitles, either as stacked jp text pairs or through the per-function helper methods. The
 * helpers create the popups and store the current values that onTouch and onClick later read.
 * rebuildButtons must therefore run before any touch or click reaches these buttons. onClick fills
 * and shows the popups, opens the schedule timer screen, or dims the window.
 */
package app.banner

import app.util.AppUtils
import android.content.res.Resources
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.ScheduleConstants
import app.thermostat.codec.Region
import c.a.a.a.j.device.ApiRequestKind
import c.a.a.a.j.device.TemperatureUnit
import camera.settings.parser.CameraSettings
import camera.settings.parser.ModeState
import camera.settings.parser.FanRate
import camera.settings.parser.FanSpeed
import camera.settings.parser.OperationMode
import camera.settings.parser.WindLevel
import appliance.schedule.ScheduleEntry
import appliance.schedule.Weekday
import app.remote.dispatch.AppSession
import us.peldarel.comfortcontrols.R
import us.peldarel.remoapp.MainActivity
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Registered as both click and touch listener on every interactive button. onTouch only swaps
 * icons and always returns false, so Android still delivers the click to onClick afterwards.
 */
class OptionalButtonLayout(var cf: RemoControlFragment) : View.OnClickListener, View.OnTouchListener {
    /**
     * Released fan direction icons, keyed by the direction value string. Nothing in this class
     * assigns it, so it has to be set from outside before fanDir builds a horizontal direction
     * button, or the !! lookup throws.
     */
    @JvmField var fanDirIcons: HashMap<String, String>? = null
    /**
     * Pressed fan direction icons, read by onTouch on ACTION_DOWN with the same key as
     * fanDirIcons. It is also never assigned here.
     */
    @JvmField var fanDirHeldIcons: HashMap<String, String>? = null
    /**
     * Enabled special function icons keyed by specialFunctionValue. They are used when
     * cf.powerState2 is "1" and again on release in onTouch. This table must also be set from
     * outside before specialFunction runs.
     */
    @JvmField var specialFunctionIcons: HashMap<String, String>? = null
    /**
     * Icons used instead of specialFunctionIcons when cf.powerState2 is not "1". In that state the
     * button also has its listeners removed.
     */
    @JvmField var specialFunctionDisabledIcons: HashMap<String, String>? = null
    /**
     * Pressed special function icons, shown by touchWindowToggle on ACTION_DOWN.
     */
    @JvmField var specialFunctionHeldIcons: HashMap<String, String>? = null
    /**
     * Day of the selected schedule entry, copied in by whichever schedule timer builder ran last.
     * onClick turns it into the "WeekType" bundle value, so clicking the timer before it is set
     * throws on the !!.
     */
    var weekday: Weekday? = null
    /**
     * Button references stay null until the matching helper builds that button. After that, each
     * one points at the view from the most recent rebuildButtons.
     */
    var humidityButton: ImageView? = null
    @JvmField var fanSpeedButton: ImageView? = null
    @JvmField var fanDirButton: ImageView? = null
    @JvmField var specialFunctionButton: ImageView? = null
    @JvmField var streamerButton: ImageView? = null
    /**
     * The three timer views are lateinit and are only assigned while a schedule_timer button is
     * built. updateTimerIcons and the timer branch of onTouch throw if they run before that.
     * timerModeOffText is only assigned on the non-jp path.
     */
    lateinit var timerIcon: ImageView
    lateinit var timerModeIcon: ImageView
    lateinit var timerModeOffText: TextView
    /**
     * Minutes since midnight of the schedule start. It is only written on the jp path when the
     * device uses a 12-hour clock.
     */
    var minutesOfDay: Int = 0
    /**
     * Copied from the schedule entry at build time, so the touch handlers can redraw the enabled
     * or off timer icons without reading the entry again.
     */
    var timerEnabled: Boolean = false
    var timerModeKey: String? = null
    /**
     * Current values of each function. They are used as keys into the icon tables and are
     * refreshed by the helpers and, for fan speed and direction, again in onTouch.
     */
    var fanSpeedValue: String? = null
    var fanDirValue: String? = null
    var specialFunctionValue: String? = null
    var streamerValue: String? = null
    var cachedIndex = 0
    /**
     * Compared against -9 on the jp path to decide whether the humidity label is shown or replaced
     * by "--". It is not assigned in this class.
     */
    @JvmField var humidityValue: Int = 0
    @JvmField var specialValue: Int = 0
    /**
     * Popups are created by the helpers on every rebuild. The humidity popup is the exception:
     * onClick creates a new one on each humidity click.
     */
    var humidityPopup: HumidityPopup? = null
    var fanSpeedPopup: FanSpeedPopup? = null
    var fanDirPopup: FanDirectionPopup? = null
    var verticalFanDirPopup: VerticalDirectionPopup? = null
    var specialFunctionPopup: SpecialFunctionPopup? = null
    var streamerPopup: StreamerFunctionPopup? = null
    /**
     * Refilled on each humidity click from acStatus.getAfModes for the current operating mode.
     */
    @JvmField var humidityValues: ArrayList<Int>? = null
    /**
     * Fan speed levels the unit offers, as Ints. Membership is tested with the string value
     * converted by toInt, so "3" matches the entry 3. It is never assigned here and is required by
     * fanSpeed, specialFunction and onTouch.
     */
    @JvmField var fanSpeedValues: ArrayList<Any?>? = null
    /**
     * Direction values the unit offers. Its size chooses the vertical popup variant: 6 gives the
     * level layout, and any other size gives the off/swing pair. It must be set before fanDir
     * runs.
     */
    @JvmField var fanDirValues: ArrayList<Any?>? = null
    @JvmField var specialFunctions: ArrayList<Int>? = null
    /**
     * Screen width in dp, recorded on each rebuildButtons that has at least one button to show.
     */
    var menuWidth: Float = 0.toFloat()
    /**
     * Raw frate_steps value from the model info. It stays "" when the model info has no such key.
     */
    @JvmField var fanRateSteps: String? = ""
    /**
     * The row container that receives every button and separator. rebuildButtons empties it first,
     * so stale views from an earlier build never remain.
     */
    var optionalMenuIndexX: LinearLayout
    /**
     * Its string form is appended to every XML icon table name, and Region.jp selects the stacked
     * two-text layout in rebuildButtons.
     */
    @JvmField var regionType: Region?
    @JvmField var humidityModeId: String?
    @JvmField var acStatus: CameraSettings?
    @JvmField var activity: MainActivity
    /**
     * Humidity set point text passed to getHumidityLabel by the jp humidity button. It must be
     * non-null whenever that label is shown.
     */
    var humidityText: String?
    var displayDensity: Float
    /**
     * Only the jp timer path reads this. The non-jp path always shows the 24-hour time icon and
     * the entry's time text.
     */
    var is24Hour: Boolean
    @JvmField var sessionData: ScheduleSelector
    /**
     * Taken once from sessionData.selectedEntry at construction and not re-read by rebuildButtons.
     * Both schedule builders dereference it with !!, so a "1" schedule_timer flag needs a selected
     * entry at construction time.
     */
    var bottomMenuState: ScheduleEntry?
    @JvmField var resources: Resources
    var inflater: LayoutInflater
    /**
     * Maps a function key such as "frate" or "schedule_timer" to a flag. Only "1" shows the
     * button. Buttons are added in this HashMap's iteration order, which is not the order of the
     * XML entries.
     */
    @JvmField var menuTitles: HashMap<String, String>?
    @JvmField var fanSpeedIcons: HashMap<String, String>?
    var fanSpeedHeldIcons: HashMap<String, String>?
    var timerModeIcons: HashMap<String, String>?
    var timerModeHeldIcons: HashMap<String, String>?
    @JvmField var streamerIcons: HashMap<String, String>?
    var streamerHeldIcons: HashMap<String, String>?

    init {
        // The scroll view gets this object as its touch listener. Its id matches no case in
        // onTouch, so onTouch returns false and scrolling is not blocked.
        val rootView = cf.rootView
        optionalMenuIndexX = rootView.findViewById<View>(R.id.optional_function_layout) as LinearLayout
        (rootView.findViewById<View>(R.id.horizontal_scrollView) as HorizontalScrollView).setOnTouchListener(this)
        regionType = cf.remoteSession
        humidityModeId = cf.operatingMode
        acStatus = cf.statusHolder
        activity = cf.activity
        humidityText = cf.displayTemp
        displayDensity = activity.resources.displayMetrics.density
        is24Hour = DateFormat.is24HourFormat(activity)
        sessionData = cf.viewModel
        bottomMenuState = sessionData.selectedEntry
        resources = cf.resources
        inflater = LayoutInflater.from(activity)

        // The resource is resolved by name at run time. getIdentifier returns 0 when no resource
        // of that name and type exists.
        val bottomMenuButtonId = resources.getIdentifier("bottom_menu_button", "xml", activity.packageName)
        menuTitles = AppUtils.loadXmlMap(activity, bottomMenuButtonId) as HashMap<String, String>?

        // frate_steps selects the icon set matching the unit's number of fan speed steps
        val modelInfo = AppSession.deviceRegistry.lookupQueried(cf.nodeState, ApiRequestKind.DKModelInfo).getMap()
        // Chooses the icon table from the step count. For example, steps "3" gives
        // fan_speed_background_icon_on_3_ followed by the region text, while a missing key or any
        // value other than "0", "2" or "3" uses the plain prefix.
        val fanSpeedOnPrefix = if (modelInfo.containsKey("frate_steps")) {
            val steps = modelInfo["frate_steps"]
            fanRateSteps = steps
            when (steps) {
                "0" -> "fan_speed_background_icon_on_0_"
                "2" -> "fan_speed_background_icon_on_2_"
                "3" -> "fan_speed_background_icon_on_3_"
                else -> "fan_speed_background_icon_on_"
            }
        } else {
            "fan_speed_background_icon_on_"
        }
        fanSpeedIcons = AppUtils.loadXmlMap(activity, resources.getIdentifier(fanSpeedOnPrefix + regionType, "xml", activity.packageName)) as HashMap<String, String>?

        val heldModelInfo = AppSession.deviceRegistry.lookupQueried(cf.nodeState, ApiRequestKind.DKModelInfo).getMap()
        val heldSteps = if (heldModelInfo.containsKey("frate_steps")) heldModelInfo["frate_steps"] else null
        val fanSpeedHeldPrefix = when (heldSteps) {
            "0" -> "fan_speed_background_icon_hld_0_"
            "2" -> "fan_speed_background_icon_hld_2_"
            "3" -> "fan_speed_background_icon_hld_3_"
            else -> "fan_speed_background_icon_hld_"
        }
        fanSpeedHeldIcons = AppUtils.loadXmlMap(activity, resources.getIdentifier(fanSpeedHeldPrefix + regionType, "xml", activity.packageName)) as HashMap<String, String>?

        timerModeIcons = AppUtils.loadXmlMap(activity, resources.getIdentifier("schedule_timer_mode_icon_on_$regionType", "xml", activity.packageName)) as HashMap<String, String>?
        timerModeHeldIcons = AppUtils.loadXmlMap(activity, resources.getIdentifier("schedule_timer_mode_icon_hld_$regionType", "xml", activity.packageName)) as HashMap<String, String>?

        streamerIcons = AppUtils.loadXmlMap(activity, resources.getIdentifier("streamer_function_background_icon_on_$regionType", "xml", activity.packageName)) as HashMap<String, String>?
        streamerHeldIcons = AppUtils.loadXmlMap(activity, resources.getIdentifier("streamer_function_background_icon_hld_$regionType", "xml", activity.packageName)) as HashMap<String, String>?
    }

    /**
     * Recreates the whole row from menuTitles. It counts the "1" flags and returns early with an
     * empty row when there are none. It then computes button size and margins from the screen
     * width and adds the buttons with 1dp separators between them. Rows of up to three buttons get
     * a 16dp gradient at each end. Because it also rebuilds the popups and re-reads current values
     * through the helpers, calling it again is the way to refresh every icon.
     */
    fun rebuildButtons() {
        optionalMenuIndexX.removeAllViews()

        var optionsCount = 0
        for (flag in menuTitles!!.values) {
            if (flag == "1") {
                optionsCount++
            }
        }

        // No flags set leaves the container empty, and menuWidth keeps its previous value.
        if (optionsCount == 0) return

        // The first entry of AppUtils.getScreenSize is divided by the density to get dp, so every
        // later dp calculation uses this width.
        val widthDp = AppUtils.getScreenSize(activity)[0] / displayDensity
        menuWidth = widthDp

        if (regionType == Region.jp) {
            // Up to two jp buttons are 140dp wide; three or more are 92dp wide.
            val buttonWidthDp = if (optionsCount < 3) 140 else 92
            val buttonWidthPx = (buttonWidthDp * displayDensity).toInt()
            val topButtonHeightPx = (28 * displayDensity).toInt()
            val bottomButtonHeightPx = (20 * displayDensity).toInt()
            val spaceSizeDp = 24

            // At most three columns are fitted to the screen width. Any further buttons extend the
            // row past the screen inside the horizontal scroll view.
            val columnSize = if (optionsCount > 3) 3 else optionsCount

            // Splits the width minus 16dp per edge into equal columns and centres a button in
            // each. For example, on a 360dp screen with two buttons, (360 − 32) / 2 = 164, minus
            // 140 = 24, halved gives 12dp per side, which is 24px at density 2.
            val spaceLeftRightDp = (((widthDp - (2 * 16)) / columnSize).toDouble() - buttonWidthDp) / 2
            val spaceLeftRightPx = (spaceLeftRightDp * displayDensity).toInt()
            // On densities below 1 one extra pixel is added to each side margin after the toInt
            // truncation.
            val spaceHalfPixelPx: Int = if (displayDensity < 1.0) 1 else 0
            val spaceLeftRightPxFinal = spaceLeftRightPx + spaceHalfPixelPx

            // Half of the 24dp space, so each button gets 12dp above and below.
            val spaceStandardPx = ((spaceSizeDp / 2.0) * displayDensity).toInt()

            // One RelativeLayout per jp function. Each holds a top and a bottom text view aligned
            // to the parent's top and bottom edges.
            val layoutTimerRXXX = RelativeLayout(activity)
            val layoutHumid = RelativeLayout(activity)
            val layoutFanRate = RelativeLayout(activity)
            val layoutFanDir = RelativeLayout(activity)

            // These params objects are shared by every jp button in this build: 28dp high for the
            // top text and 20dp high for the bottom text.
            val topMargin = RelativeLayout.LayoutParams(buttonWidthPx, topButtonHeightPx).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            val bottomMargin = RelativeLayout.LayoutParams(buttonWidthPx, bottomButtonHeightPx).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            // The outer button height is 28 + 20 = 48dp, the same as the non-jp button height.
            val buttonLayoutParam = LinearLayout.LayoutParams(buttonWidthPx, (topButtonHeightPx + bottomButtonHeightPx)).also {
                it.setMargins(spaceLeftRightPxFinal, spaceStandardPx, spaceLeftRightPxFinal, spaceStandardPx)
            }

            // 2. ボタン表示処理
            if (optionsCount <= 3) {
                val gradient16px = inflater.inflate(R.layout.optional_gradiation_16dp, optionalMenuIndexX, false) as ImageView
                optionalMenuIndexX.addView(gradient16px)
            }

            // 追加したボタン数のカウンター
            var isNotTimerCount = 0

            for ((key, buttonState) in menuTitles!!) {
                var isButtonState = false

                // Keys without a case here, including "special_function" and "streamer_function",
                // add nothing on the jp path.
                when (key) {
                    "notify" -> {
                        if (buttonState == "1") {
                            // The jp info button gets no click listener, so taps on it are not
                            // handled by this class.
                            val upText = inflater.inflate(R.layout.optional_button_info_up_jp, layoutTimerRXXX, false) as TextView
                            layoutTimerRXXX.addView(upText, topMargin)
                            val bottomText = inflater.inflate(R.layout.optional_button_info_bottom_jp, layoutTimerRXXX, false) as TextView
                            layoutTimerRXXX.addView(bottomText, bottomMargin)
                            optionalMenuIndexX.addView(layoutTimerRXXX, buttonLayoutParam)
                            isNotTimerCount++
                            isButtonState = true
                        }
                    }
                    "hum" -> {
                        val upText = inflater.inflate(R.layout.optional_button_humid_up_jp, layoutHumid, false) as TextView
                        val bottomText = inflater.inflate(R.layout.optional_button_humid_bottom_jp, layoutHumid, false) as TextView
                        if (buttonState == "1") {
                            val text: String
                            val humidityTitle: String
                            // Humidity is shown only when the special function value is "0" and
                            // humidityValue is not -9. Otherwise the label becomes "--" and the
                            // text is greyed. A special function value that was never set counts
                            // as "0".
                            if ((specialFunctionValue ?: "0") == "0" && humidityValue != -9) {
                                // When the condition holds, humidityText must be non-null because
                                // of the !!.
                                text = getHumidityLabel(humidityText!!)
                            } else {
                                text = getHumidityLabel("--")
                                // Greyed text together with the "--" label marks the humidity
                                // value as unavailable while the button stays clickable.
                                upText.setTextColor(activity.getColor(R.color.grayout_textcolor))
                                bottomText.setTextColor(activity.getColor(R.color.grayout_textcolor))
                            }
                            upText.text = text
                            humidityTitle = activity.getString(R.string.control_view_bottom_menu_items_humidity_set_point)
                            bottomText.text = humidityTitle
                            // Both halves use ids that onClick treats as the humidity button, so
                            // tapping either one opens the humidity popup.
                            upText.setOnClickListener(this)
                            bottomText.setOnClickListener(this)

                            layoutHumid.addView(upText, topMargin)
                            layoutHumid.addView(bottomText, bottomMargin)
                            optionalMenuIndexX.addView(layoutHumid, buttonLayoutParam)
                            isNotTimerCount++
                            isButtonState = true
                        }
                    }
                    "fdir" -> {
                        if (buttonState == "1") {
                            val upText = inflater.inflate(R.layout.optional_button_fdir_up_jp, layoutFanDir, false) as TextView
                            layoutFanDir.addView(upText, topMargin)
                            val bottomText = inflater.inflate(R.layout.optional_button_fdir_bottom_jp, layoutFanDir, false) as TextView
                            layoutFanDir.addView(bottomText, bottomMargin)
                            optionalMenuIndexX.addView(layoutFanDir, buttonLayoutParam)
                            // Both text halves send their clicks to onClick, keyed by the ids in
                            // the jp fdir layouts.
                            upText.setOnClickListener(this)
                            bottomText.setOnClickListener(this)
                            isNotTimerCount++
                            isButtonState = true
                        }
                    }
                    "frate" -> {
                        if (buttonState == "1") {
                            val buttonUp = inflater.inflate(R.layout.optional_button_frate_up_jp, layoutFanRate, false) as TextView
                            layoutFanRate.addView(buttonUp, topMargin)
                            val buttonBottom = inflater.inflate(R.layout.optional_button_frate_bottom_jp, layoutFanRate, false) as TextView
                            layoutFanRate.addView(buttonBottom, bottomMargin)
                            optionalMenuIndexX.addView(layoutFanRate, buttonLayoutParam)
                            buttonUp.setOnClickListener(this)
                            buttonBottom.setOnClickListener(this)
                            isNotTimerCount++
                            isButtonState = true
                        }
                    }
                    "schedule_timer" -> {
                        if (buttonState == "1") {
                            // The jp path inflates the same schedule timer layout as the non-jp
                            // path. onTouch and onClick therefore handle it through the same
                            // optional_button_schedule_timer_eu id.
                            val timerButton = inflater.inflate(R.layout.optional_button_schedule_timer_eu, optionalMenuIndexX, false) as RelativeLayout
                            optionalMenuIndexX.addView(timerButton, buttonLayoutParam)
                            timerButton.setOnClickListener(this)
                            timerButton.setOnTouchListener(this)

                            timerIcon = timerButton.findViewById<View>(R.id.timer_icon) as ImageView
                            val timerTime = timerButton.findViewById<View>(R.id.timer_time) as TextView
                            timerModeIcon = timerButton.findViewById<View>(R.id.timer_mode_icon) as ImageView
                            val timerModeTemp = timerButton.findViewById<View>(R.id.timer_mode_temp) as TextView
                            val timerTempUnit = timerButton.findViewById<View>(R.id.timer_temp_unit) as ImageView

                            // Requires a selected schedule entry. The entry's day and operation
                            // state are copied into fields that the touch handlers and onClick use
                            // later.
                            val scheduleState = bottomMenuState!!
                            isNotTimerCount++
                            val startAt = scheduleState.time
                            weekday = scheduleState.day
                            val weekDay = weekday!!.toString()
                            val setting = scheduleState.operation
                            timerEnabled = setting.enabled
                            timerModeKey = setting.getModeText()

                            // The temperature text is treated as tenths of a degree, so "235"
                            // becomes "23.5". "-9" is passed through unchanged and means no
                            // temperature is shown below.
                            var temperature = bottomMenuState!!.operation.getTemperatureText()
                            if (temperature != "-9") {
                                temperature = (temperature.toDouble() / 10.0).toString()
                            }

                            val timerTimeText: String
                            // With a 24-hour clock the entry's own time text is used together with
                            // the plain time icon.
                            if (is24Hour) {
                                timerIcon.setImageResource(R.drawable.op_btm_schdllink_time)
                                timerTimeText = bottomMenuState!!.time.toString()
                            } else {
                                var hour = startAt.hour
                                val minute = startAt.minute
                                minutesOfDay = startAt.toMinutes()
                                // 720 minutes is 12:00. Earlier times keep their text and show the
                                // am icon. Later times subtract 12 from the hour and show the pm
                                // icon; for example, 14:05 is 845 minutes and becomes "02:05", and
                                // 12:30 becomes "00:30".
                                if (minutesOfDay < 720) {
                                    timerIcon.setImageResource(R.drawable.op_btm_schdllink_time_am)
                                    timerTimeText = bottomMenuState!!.time.toString()
                                } else {
                                    timerIcon.setImageResource(R.drawable.op_btm_schdllink_time_pm)
                                    hour -= 12
                                    timerTimeText = String.format("%02d:%02d", hour, minute)
                                }
                            }
                            // The formatted time and the weekday's toString text are combined
                            // through the string resource.
                            timerTime.text = activity.getString(R.string.control_view_bottom_menu_items_schedule_timer_time, timerTimeText, weekDay)
                            if (timerEnabled) {
                                // The mode icon is found by looking up the entry's mode text in
                                // the on-state table and resolving that drawable name.
                                val timerModeText = timerModeIcons!![timerModeKey]
                                val timerModeId = resources.getIdentifier(timerModeText, "drawable", activity.packageName)
                                timerModeIcon.setImageResource(timerModeId)
                                if (temperature != "-9") {
                                    // In Fahrenheit mode the value goes through
                                    // TemperatureUnit.celsiusToFahrenheit and the unit icon
                                    // switches to F. If the text does not parse, the Celsius text
                                    // stays in place.
                                    if (MainActivity.appState.isFahrenheit()) {
                                        try {
                                            val fahrenheit = TemperatureUnit.celsiusToFahrenheit(temperature.toDouble())
                                            temperature = fahrenheit.toString()
                                            timerTempUnit.setImageResource(R.drawable.icon_unt_temp_f)
                                        } catch (e: NumberFormatException) {
                                            javaClass.simpleName
                                            e.toString()
                                        }
                                    }
                                    timerModeTemp.text = activity.getString(R.string.control_view_bottom_menu_items_schedule_timer_temp, temperature)
                                    timerModeTemp.visibility = View.VISIBLE
                                    timerTempUnit.visibility = View.VISIBLE
                                } else {
                                    timerModeTemp.visibility = View.GONE
                                }
                            } else {
                                // A disabled entry shows the off icon and hides the temperature.
                                timerModeIcon.setImageResource(R.drawable.op_btm_schdllink_off)
                                timerModeTemp.visibility = View.GONE
                            }
                            isButtonState = true
                        }
                    }
                }
                // 異なるメニュー間に線を挿入
                if (optionsCount > 1 && isButtonState && isNotTimerCount < optionsCount) {
                    val gradient1px = inflater.inflate(R.layout.optional_gradiation_1dp, optionalMenuIndexX, false) as ImageView
                    optionalMenuIndexX.addView(gradient1px)
                }
                // メニューが最後の場合に線を挿入する
                if (optionsCount > 0 && optionsCount <= 3 && isButtonState && isNotTimerCount == optionsCount) {
                    val gradient16px = inflater.inflate(R.layout.optional_gradiation_16dp, optionalMenuIndexX, false) as ImageView
                    optionalMenuIndexX.addView(gradient16px)
                }
            }
        } else {
            // Non-jp buttons are single views with a fixed size of 92 by 48dp.
            val buttonWidthPx = (92 * displayDensity).toInt()
            val buttonHeightPx = (48 * displayDensity).toInt()
            val spaceSizeDp = 24

            val columnSize = if (optionsCount > 3) 3 else optionsCount

            // Same centring formula as the jp path with a fixed 92dp width. For example, four
            // buttons on a 360dp screen use three columns: (328 / 3 − 92) / 2 ≈ 8.67dp per side.
            val spaceLeftRightDp = (((widthDp - (2 * 16)) / columnSize).toDouble() - 92) / 2
            val spaceLeftRightPx = (spaceLeftRightDp * displayDensity).toInt()
            val spaceHalfPixelPx: Int = if (displayDensity < 1.0) 1 else 0
            val spaceLeftRightPxFinal = spaceLeftRightPx + spaceHalfPixelPx

            val spaceStandardPx = ((spaceSizeDp / 2.0) * displayDensity).toInt()

            // One params object holds the size and the computed margins and is passed to every
            // button in this build.
            val layoutMargin = LinearLayout.LayoutParams(buttonWidthPx, buttonHeightPx).also {
                it.setMargins(spaceLeftRightPxFinal, spaceStandardPx, spaceLeftRightPxFinal, spaceStandardPx)
            }

            // 2) ボタン表示処理
            if (optionsCount <= 3) {
                val gradient16px = inflater.inflate(R.layout.optional_gradiation_16dp, optionalMenuIndexX, false) as ImageView
                optionalMenuIndexX.addView(gradient16px)
            }

            // オプションボタンを順番に追加する
            var isNotTimerCount = 0
            // Each helper adds its button only when the flag is "1" and then returns true. An
            // unknown key returns false and adds nothing.
            for ((key, buttonState) in menuTitles!!) {
                val isButtonState = when (key) {
                    "notify" -> infoButton(buttonState, layoutMargin)
                    "special_function" -> specialFunction(buttonState, layoutMargin)
                    "hum" -> humid(buttonState, layoutMargin)
                    "fdir" -> fanDir(buttonState, layoutMargin)
                    "frate" -> fanSpeed(buttonState, layoutMargin)
                    "streamer_function" -> streamerFunction(buttonState, layoutMargin)
                    "schedule_timer" -> scheduleTime(buttonState, layoutMargin)
                    else -> false
                }
                if (isButtonState) {
                    isNotTimerCount++
                }
                // 異なるメニュー間に線を挿入
                if (isButtonState && isNotTimerCount < optionsCount) {
                    val gradient1px = inflater.inflate(R.layout.optional_gradiation_1dp, optionalMenuIndexX, false) as ImageView
                    optionalMenuIndexX.addView(gradient1px)
                }
                // メニューが最後の場合に線を挿入する
                if (optionsCount <= 3 && isButtonState && isNotTimerCount == optionsCount) {
                    val gradient16px = inflater.inflate(R.layout.optional_gradiation_16dp, optionalMenuIndexX, false) as ImageView
                    optionalMenuIndexX.addView(gradient16px)
                }
            }
        }
    }

    /**
     * Adds the info button without any listener, so it does not react to touches here.
     */
    private fun infoButton(buttonState: String?, layoutMargin: LinearLayout.LayoutParams): Boolean {
        if (buttonState == "1") {
            val infoButton = inflater.inflate(R.layout.optional_button_info_eu, optionalMenuIndexX, false) as Button
            optionalMenuIndexX.addView(infoButton, layoutMargin)
            return true
        }
        return false
    }

    /**
     * Builds the streamer button, makes a new StreamerFunctionPopup and shows the icon for the
     * popup's current mode from streamerIcons. The streamer table must contain that mode as a key
     * for a drawable to be found.
     */
    private fun streamerFunction(buttonState: String?, layoutMargin: LinearLayout.LayoutParams): Boolean {
        if (buttonState == "1") {
            val streamerFunction = inflater.inflate(R.layout.optional_button_streamer_function_eu, optionalMenuIndexX, false) as ImageView
            streamerButton = streamerFunction
            optionalMenuIndexX.addView(streamerFunction, layoutMargin)

            streamerButton!!.setOnClickListener(this)
            streamerButton!!.setOnTouchListener(this)

            streamerPopup = StreamerFunctionPopup(cf, this)
            streamerValue = streamerPopup!!.currentMode
            val streamerIcon = streamerIcons!![streamerValue]
            streamerButton!!.setImageResource(resources.getIdentifier(streamerIcon, "drawable", activity.packageName))
            return true
        }
        return false
    }

    /**
     * Builds the fan speed button and checks whether the current control info reports the Powerful
     * rate. In Powerful the button shows the held icon set and has no listeners, so it neither
     * opens its popup nor changes on touch. Otherwise it shows the normal icon for the current
     * value after falling back to "10".
     */
    private fun fanSpeed(buttonState: String?, layoutMargin: LinearLayout.LayoutParams): Boolean {
        if (buttonState == "1") {
            val fanSpeed = inflater.inflate(R.layout.optional_button_frate_eu, optionalMenuIndexX, false) as ImageView
            fanSpeedButton = fanSpeed
            optionalMenuIndexX.addView(fanSpeed, layoutMargin)

            var isPowerful = false
            // The control info is cast to ModeState, and its operation rate is matched against
            // FanRate values. A rate with no match counts as FanRate.Unknown, which is not
            // Powerful.
            val fanSetting = AppSession.deviceRegistry?.let {
                (it.lookupQueried(cf.nodeState, ApiRequestKind.DKControlInfo) as ModeState).operation
            }
            if (fanSetting != null) {
                val rate = fanSetting.rate
                val fanRate = FanRate.values().firstOrNull { it.value == rate } ?: FanRate.Unknown
                isPowerful = fanRate == FanRate.Powerful
            }
            if (isPowerful) {
                fanSpeedButton!!.setOnClickListener(null)
                fanSpeedButton!!.setOnTouchListener(null)
            } else {
                fanSpeedButton!!.setOnClickListener(this)
                fanSpeedButton!!.setOnTouchListener(this)
            }
            // The popup receives fanSpeedValues and supplies currentValue, which is normalised
            // before the icon lookup below.
            fanSpeedPopup = FanSpeedPopup(cf, fanSpeedValues, this)
            fanSpeedValue = fanSpeedPopup!!.currentValue
            // A value outside ScheduleConstants.dayNumbers, one this unit doesn't offer, or any value
            // during Powerful falls back to "10". This makes sure the icon lookup uses a key the
            // table is expected to hold.
            if (ScheduleConstants.dayNumbers.contains(fanSpeedValue)) {
                // For example, with fanSpeedValues [10, 1, 2, 3], a current value of "3" is kept
                // and "4" becomes "10", assuming both strings are in ScheduleConstants.dayNumbers.
                if (!fanSpeedValues!!.contains(fanSpeedValue!!.toInt()) || isPowerful) {
                    fanSpeedValue = "10"
                }
            } else {
                fanSpeedValue = "10"
            }
            val fanSpeedIcon = if (isPowerful) fanSpeedHeldIcons!![fanSpeedValue] else fanSpeedIcons!![fanSpeedValue]
            fanSpeedButton!!.setImageResource(resources.getIdentifier(fanSpeedIcon, "drawable", activity.packageName))
            return true
        }
        return false
    }

    private fun fanDir(buttonState: String?, layoutMargin: LinearLayout.LayoutParams): Boolean {
        if (buttonState == "1") {
            // acStatus.isQaSubtype chooses between the vertical direction layout with its level
            // popup and the horizontal layout with FanDirectionPopup.
            if (acStatus!!.isQaSubtype()) {
                fanDirButton = inflater.inflate(R.layout.optional_button_vertical_fdir_eu, optionalMenuIndexX, false) as ImageView

                // The vertical popup is given the number of supported directions and cf.nodeState.
                val popup = VerticalDirectionPopup(cf, fanDirValues!!.size, cf.nodeState)
                verticalFanDirPopup = popup
                val verticalButton = fanDirButton!!
                val size = fanDirValues!!.size
                // The current wind level is read from the control info. If that is not a
                // ModeState, or has no level, the off icon is shown.
                val controlInfo = AppSession.deviceRegistry.lookupQueried(cf.nodeState, ApiRequestKind.DKControlInfo) as? ModeState
                val direction = controlInfo?.operation?.getWindLevel()
                // 2 and 6 step units have their own icon tables; anything else shows the "off" icon
                if ((size == 2 || size == 6) && direction != null) {
                    val iconTableName = if (size == 2) {
                        "vertical_direction_level_0_on_icon_bottom_menu"
                    } else {
                        "vertical_direction_level_5_on_icon_bottom_menu"
                    }
                    val popupActivity = popup.activity
                    // The icon table is keyed by the wind level code as a string. A missing table
                    // or key falls back to the off icon, so the button always gets an image.
                    val iconTable = AppUtils.loadXmlMap(
                        popupActivity,
                        popup.resources.getIdentifier(iconTableName, "xml", popupActivity.packageName)
                    ) as? HashMap<String, String>
                    val iconName = iconTable?.get(direction.code.toString())
                    val iconId = if (iconName != null) {
                        popup.resources.getIdentifier(iconName, "drawable", popupActivity.packageName)
                    } else {
                        R.drawable.op_btm_drction_ul_off_eu
                    }
                    verticalButton.setImageResource(iconId)
                } else {
                    verticalButton.setImageResource(R.drawable.op_btm_drction_ul_off_eu)
                }
            } else {
                // Horizontal variant: the popup's current value selects an icon from fanDirIcons.
                // If no entry exists, the image from the inflated layout is kept.
                fanDirButton = inflater.inflate(R.layout.optional_button_fdir_eu, optionalMenuIndexX, false) as ImageView
                fanDirPopup = FanDirectionPopup(cf, this)
                fanDirValue = fanDirPopup!!.currentValue
                val fanDirStatus = fanDirIcons!![fanDirValue]
                if (fanDirStatus != null) {
                    fanDirButton!!.setImageResource(resources.getIdentifier(fanDirStatus, "drawable", activity.packageName))
                }
            }

            // Both variants share the same insertion and listener setup, and onTouch and onClick
            // tell them apart by view id.
            optionalMenuIndexX.addView(fanDirButton, layoutMargin)
            fanDirButton!!.setOnClickListener(this)
            fanDirButton!!.setOnTouchListener(this)
            return true
        }
        return false
    }

    /**
     * Builds the special function button. The cf.powerState2 flag decides between the enabled icon
     * table with listeners and the disabled table without listeners. It also resets the shared
     * fanSpeedValue.
     */
    private fun specialFunction(buttonState: String?, layoutMargin: LinearLayout.LayoutParams): Boolean {
        if (buttonState == "1") {
            val button = inflater.inflate(R.layout.optional_button_special_function_eu, optionalMenuIndexX, false) as ImageView
            specialFunctionButton = button
            optionalMenuIndexX.addView(button, layoutMargin)

            specialFunctionPopup = SpecialFunctionPopup(cf, this)
            specialFunctionValue = specialFunctionPopup!!.currentMode
            // Sets fanSpeedValue to "0" when it is null, not in ScheduleConstants.dayNumbers, or
            // not offered by the unit. The value the next touch on fan speed starts from therefore
            // depends on whether this ran before or after fanSpeed in menuTitles order.
            if (!ScheduleConstants.dayNumbers.contains(fanSpeedValue)) {
                fanSpeedValue = "0"
            } else if (!fanSpeedValues!!.contains(fanSpeedValue!!.toInt())) {
                fanSpeedValue = "0"
            }

            val specialFunction: String?
            if (cf.powerState2 == "1") {
                specialFunction = specialFunctionIcons!![specialFunctionValue]
                specialFunctionButton!!.setOnClickListener(this)
                specialFunctionButton!!.setOnTouchListener(this)
            } else {
                specialFunction = specialFunctionDisabledIcons!![specialFunctionValue]
                specialFunctionButton!!.setOnClickListener(null)
                specialFunctionButton!!.setOnTouchListener(null)
            }
            specialFunctionButton!!.setImageResource(resources.getIdentifier(specialFunction, "drawable", activity.packageName))
            return true
        }
        return false
    }

    /**
     * The non-jp humidity button only gets a click listener. Its image comes from the layout, and
     * onTouch has no case for it.
     */
    private fun humid(buttonState: String?, layoutMargin: LinearLayout.LayoutParams): Boolean {
        if (buttonState == "1") {
            humidityButton = inflater.inflate(R.layout.optional_button_humid_eu, optionalMenuIndexX, false) as ImageView
            optionalMenuIndexX.addView(humidityButton, layoutMargin)
            humidityButton!!.setOnClickListener(this)
            return true
        }
        return false
    }

    /**
     * Non-jp schedule timer: always shows the 24-hour time icon and the entry's time text,
     * followed by a localized day name. The mode icon, or the off text when disabled, comes from
     * the entry's operation.
     */
    private fun scheduleTime(buttonState: String?, layoutMargin: LinearLayout.LayoutParams): Boolean {
        if (buttonState == "1") {
            val scheduleTimerButton = inflater.inflate(R.layout.optional_button_schedule_timer_eu, optionalMenuIndexX, false) as RelativeLayout
            optionalMenuIndexX.addView(scheduleTimerButton, layoutMargin)
            scheduleTimerButton.setOnClickListener(this)
            scheduleTimerButton.setOnTouchListener(this)

            timerIcon = scheduleTimerButton.findViewById<View>(R.id.timer_icon) as ImageView
            val timerTimeText = scheduleTimerButton.findViewById<View>(R.id.timer_time) as TextView
            timerModeIcon = scheduleTimerButton.findViewById<View>(R.id.timer_mode_icon) as ImageView
            timerModeOffText = scheduleTimerButton.findViewById<View>(R.id.timer_mode_off) as TextView
            val timerTemperatureView = scheduleTimerButton.findViewById<View>(R.id.timer_mode_temp) as TextView
            val timerTempUnit = scheduleTimerButton.findViewById<View>(R.id.timer_temp_unit) as ImageView

            val scheduleState = bottomMenuState!!
            weekday = scheduleState.day
            val setting = scheduleState.operation
            timerEnabled = setting.enabled
            timerModeKey = setting.getModeText()

            var temperature = bottomMenuState!!.operation.getTemperatureText()
            if (temperature != "-9") {
                temperature = (temperature.toDouble() / 10.0).toString()
            }

            timerIcon.setImageResource(R.drawable.op_btm_schdllink_time)
            val timerTimes = bottomMenuState!!.time.toString()
            // Ordinals 1 to 7 map to Sunday through Saturday strings. Any other ordinal gives an
            // empty day name.
            val weekDay = when (weekday!!.ordinal) {
                1 -> activity.getString(R.string.common_day_of_week_sun)
                2 -> activity.getString(R.string.common_day_of_week_mon)
                3 -> activity.getString(R.string.common_day_of_week_tsu)
                4 -> activity.getString(R.string.common_day_of_week_wed)
                5 -> activity.getString(R.string.common_day_of_week_thu)
                6 -> activity.getString(R.string.common_day_of_week_fri)
                7 -> activity.getString(R.string.common_day_of_week_sat)
                else -> {
                    weekday.toString()
                    ""
                }
            }
            // The "%1s" width of 1 pads nothing for non-empty strings, so the result is the time
            // text, a space and the day name.
            timerTimeText.text = String.format("%1s %1s", timerTimes, weekDay)
            if (timerEnabled) {
                val timerModeText = timerModeIcons!![timerModeKey]
                val timerModeId = resources.getIdentifier(timerModeText, "drawable", activity.packageName)
                timerModeIcon.visibility = View.VISIBLE
                timerModeOffText.visibility = View.GONE
                timerModeIcon.setImageResource(timerModeId)
                // For mode keys "3" and "4" the temperature is hidden even when the timer is
                // enabled.
                if ("3" == timerModeKey || "4" == timerModeKey) {
                    timerTemperatureView.visibility = View.GONE
                } else {
                    // Fahrenheit conversion works as on the jp path: on a parse failure the text
                    // stays unchanged and the unit icon stays as the layout set it.
                    if (MainActivity.appState.isFahrenheit()) {
                        try {
                            val temperatureF = TemperatureUnit.celsiusToFahrenheit(temperature.toDouble())
                            temperature = temperatureF.toString()
                            timerTempUnit.setImageResource(R.drawable.icon_unt_temp_f)
                        } catch (nex: NumberFormatException) {
                            javaClass.simpleName
                            nex.toString()
                        }
                    }
                    timerTemperatureView.text = activity.getString(R.string.control_view_bottom_menu_items_schedule_timer_temp, temperature)
                    timerTemperatureView.visibility = View.VISIBLE
                    timerTempUnit.visibility = View.VISIBLE
                }
            } else {
                // A disabled timer replaces the mode icon with the off text view.
                timerModeIcon.visibility = View.GONE
                timerModeOffText.visibility = View.VISIBLE
                timerTemperatureView.visibility = View.GONE
            }
            return true
        }
        return false
    }

    /**
     * Gives visual press feedback only. Every path returns false, so the touch is never consumed
     * and onClick still runs on release. Views whose id has no case here are ignored.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            R.id.optional_button_fdir_eu,
            R.id.optional_button_vertical_fdir_eu -> {
                // The direction value is re-read from whichever popup belongs to the touched
                // button. That popup must already exist, which fanDir guarantees for the variant
                // it built.
                fanDirValue = if (v.id == R.id.optional_button_vertical_fdir_eu) {
                    verticalFanDirPopup!!.currentDirectionValue()
                } else {
                    fanDirPopup!!.currentValue
                }

                val fanDirIconUrl: String = when (event.action) {
                    // If no held icon exists for the value, the button keeps its current image.
                    MotionEvent.ACTION_DOWN -> fanDirHeldIcons!![fanDirValue] ?: return false

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> fanDirIcons!![fanDirValue] ?: return false

                    // When AppUtils.isInsideOfView returns true for a move event, the icon is left as is. Otherwise
                    // the released icon is restored.
                    MotionEvent.ACTION_MOVE -> {
                        if (AppUtils.isInsideOfView(event, v)) {
                            return false
                        }
                        fanDirIcons!![fanDirValue] ?: return false
                    }

                    else -> return false
                }
                val fanDirIconId = resources.getIdentifier(fanDirIconUrl, "drawable", activity.packageName)
                fanDirButton!!.setImageResource(fanDirIconId)
            }
            R.id.optional_button_frate_eu -> {
                // The fallback key here is "0", while fanSpeed falls back to "10". The icon table
                // lookup therefore uses "0" whenever the current value is out of range.
                fanSpeedValue = fanSpeedPopup!!.currentValue
                if (ScheduleConstants.dayNumbers.contains(fanSpeedValue)) {
                    if (!fanSpeedValues!!.contains(fanSpeedValue!!.toInt())) {
                        fanSpeedValue = "0"
                    }
                } else {
                    fanSpeedValue = "0"
                }
                return touchWindowToggle(
                    event,
                    v,
                    fanSpeedHeldIcons,
                    fanSpeedIcons,
                    fanSpeedValue,
                    fanSpeedButton
                )
            }

            R.id.optional_button_special_function_eu -> {
                return touchWindowToggle(
                    event,
                    v,
                    specialFunctionHeldIcons,
                    specialFunctionIcons,
                    specialFunctionValue,
                    specialFunctionButton
                )
            }

            R.id.optional_button_streamer_function_eu -> {
                return touchWindowToggle(
                    event,
                    v,
                    streamerHeldIcons,
                    streamerIcons,
                    streamerValue,
                    streamerButton
                )
            }

            R.id.optional_button_schedule_timer_eu -> {
                when (event.action) {
                    // On press, every child of the timer group is marked selected and the time and
                    // mode icons switch to their held images. The unit icon turns grey for the
                    // current scale.
                    MotionEvent.ACTION_DOWN -> {
                        // ボタン押下時の制御
                        setGroupSelected(optionId = R.id.optional_button_schedule_timer_eu, selected = true)
                        timerIcon.setImageResource(R.drawable.op_btm_schdllink_time_hld)
                        if (timerEnabled) {
                            val timerModeHeldId = timerModeHeldIcons!![timerModeKey]
                            val timerHeldModeId = resources.getIdentifier(timerModeHeldId, "drawable", activity.packageName)
                            timerModeIcon.setImageResource(timerHeldModeId)
                        } else {
                            timerModeIcon.setImageResource(R.drawable.op_btm_schdllink_off_hld)
                        }
                        // Finds the first timer_temp_unit view in the row, which is the schedule
                        // timer's unit icon when the row has one timer button.
                        val timerTempUnit = optionalMenuIndexX.findViewById<View>(R.id.timer_temp_unit) as ImageView
                        if (MainActivity.appState.isFahrenheit()) {
                            timerTempUnit.setImageResource(R.drawable.icon_unt_temp_f_gray)
                        } else {
                            timerTempUnit.setImageResource(R.drawable.icon_unt_temp_c_gray)
                        }
                    }

                    // Release or cancel clears the selection and restores the normal icons through
                    // updateTimerIcons.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        setGroupSelected(optionId = R.id.optional_button_schedule_timer_eu, selected = false)
                        updateTimerIcons()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // A move restores the normal state only once the pointer leaves the
                        // button. A move inside keeps the held look.
                        if (!AppUtils.isInsideOfView(event, v)) {
                            setGroupSelected(optionId = R.id.optional_button_schedule_timer_eu, selected = false)
                            updateTimerIcons()
                        }
                    }
                    else -> return false
                }
            }
            else -> return false
        }
        return false
    }

    // タッチアクションに応じてボタンのアイコンを押下中/通常で切り替える。
    private fun touchWindowToggle(
        event: MotionEvent,
        view: View,
        heldButtonIcons: HashMap<String, String>?,
        buttonIcons: HashMap<String, String>?,
        governValue: String?,
        button: ImageView?
    ): Boolean {
        // A press shows the held icon, and a release or cancel shows the normal one. A move keeps
        // the current icon when AppUtils.isInsideOfView returns true.
        val icons = when (event.action) {
            MotionEvent.ACTION_DOWN -> heldButtonIcons

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> buttonIcons

            MotionEvent.ACTION_MOVE -> {
                if (AppUtils.isInsideOfView(event, view)) {
                    return false
                }
                buttonIcons
            }
            else -> return false
        }
        // Both icon tables must be non-null. A value with no entry gives a null drawable name.
        val iconName = icons!![governValue]
        val iconId = resources.getIdentifier(iconName, "drawable", activity.packageName)
        button!!.setImageResource(iconId)
        return false
    }

    /**
     * Opens the popup that belongs to the clicked button, or switches to the schedule timer
     * screen. Each popup is filled with only the values the unit supports before showAt anchors it
     * to the clicked view. Every path that does not return early dims the window to half alpha.
     * This happens even when PopupBase.isShowing blocks a second popup.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.optional_button_fdir_eu -> {
                val popup = fanDirPopup!!
                val values = fanDirValues
                /** popup isActive - ダブル起動不可  */
                if (!PopupBase.isShowing) {
                    // Only direction values 0 to 3 have views in this layout. Each one present is
                    // made visible, registered by its value string and wired to the popup's touch
                    // handling.
                    popup.directions = values
                    val layout = popup.inflater.inflate(R.layout.popup_window_layout_fan_direction, null) as LinearLayout
                    popup.container = layout
                    val titleView = layout.findViewById<View>(R.id.popup_item_fan_dir_third_layer) as TextView
                    popup.descriptionView = titleView
                    titleView.text = popup.description
                    val popupCloseFirstLayer = layout.findViewById<View>(R.id.popup_item_fan_dir_close_layer) as TextView
                    popupCloseFirstLayer.setOnTouchListener(popup)

                    // fanDirValues must be set. Values are compared as Ints, so the list must hold
                    // Integer entries for any icon to appear.
                    if (values!!.contains(0)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_dir_off) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["0"] = projectorText
                        popup.valueById[projectorText.id] = "0"
                        projectorText.setOnTouchListener(popup)
                    }
                    if (values.contains(1)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_dir_vertical) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["1"] = projectorText
                        popup.valueById[projectorText.id] = "1"
                        projectorText.setOnTouchListener(popup)
                    }
                    if (values.contains(2)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_dir_horizontal) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["2"] = projectorText
                        popup.valueById[projectorText.id] = "2"
                        projectorText.setOnTouchListener(popup)
                    }
                    if (values.contains(3)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_dir_3d) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["3"] = projectorText
                        popup.valueById[projectorText.id] = "3"
                        projectorText.setOnTouchListener(popup)
                    }
                    // The current value is highlighted before showing, so the popup opens with the
                    // active direction marked.
                    popup.highlightIcon(popup.currentValue)
                    popup.showAt(v)
                }
            }
            R.id.optional_button_frate_bottom_jp, R.id.optional_button_frate_eu, R.id.optional_button_frate_up_jp -> {
                val popup = fanSpeedPopup!!
                val values = fanSpeedValues
                /** popup isActive - ダブル起動不可  */
                if (!PopupBase.isShowing) {
                    popup.levels = values
                    val layout = popup.inflater.inflate(R.layout.popup_window_layout_fan_speed, null) as LinearLayout
                    popup.container = layout
                    val titleView = layout.findViewById<View>(R.id.popup_item_fan_speed_third_layer) as TextView
                    popup.summaryText = titleView
                    titleView.text = popup.summary
                    val popupCloseFirstLayer = layout.findViewById<View>(R.id.popup_item_fan_speed_close_layer) as TextView
                    popupCloseFirstLayer.setOnTouchListener(popup)

                    // Fan speed values 10, 11 and 1 to 5 each map to a fixed view in the popup
                    // layout. Any other values in fanSpeedValues get no view.
                    if (values!!.contains(10)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_speed_auto) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["10"] = projectorText
                        popup.idToKey[projectorText.id] = "10"
                        projectorText.setOnTouchListener(popup)
                    }

                    if (values.contains(11)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_speed_silent) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["11"] = projectorText
                        popup.idToKey[projectorText.id] = "11"
                        projectorText.setOnTouchListener(popup)
                    }

                    if (values.contains(1)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_speed_low) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["1"] = projectorText
                        popup.idToKey[projectorText.id] = "1"
                        projectorText.setOnTouchListener(popup)
                    }

                    if (values.contains(2)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_speed_middle_low) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["2"] = projectorText
                        popup.idToKey[projectorText.id] = "2"
                        projectorText.setOnTouchListener(popup)
                    }

                    if (values.contains(3)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_speed_middle) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["3"] = projectorText
                        popup.idToKey[projectorText.id] = "3"
                        projectorText.setOnTouchListener(popup)
                    }

                    if (values.contains(4)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_speed_middle_high) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["4"] = projectorText
                        popup.idToKey[projectorText.id] = "4"
                        projectorText.setOnTouchListener(popup)
                    }

                    if (values.contains(5)) {
                        val projectorText = layout.findViewById<View>(R.id.fan_speed_high) as ImageView
                        projectorText.visibility = View.VISIBLE
                        popup.iconViews["5"] = projectorText
                        popup.idToKey[projectorText.id] = "5"
                        projectorText.setOnTouchListener(popup)
                    }

                    popup.updateIcons(popup.currentValue)
                    popup.showAt(v)
                }
            }
            R.id.optional_button_humid_bottom_jp, R.id.optional_button_humid_eu, R.id.optional_button_humid_up_jp -> {
                // humidityModeId must be a numeric string, because Integer.parseInt throws
                // NumberFormatException otherwise.
                val operationMode = OperationMode.fromCode(Integer.parseInt(humidityModeId))
                humidityValues = acStatus!!.getAfModes(operationMode).items as ArrayList<Int>
                // Unlike the other popups, this branch has no PopupBase.isShowing check and
                // creates a new popup each time.
                val popup = HumidityPopup(cf)
                humidityPopup = popup
                val values = humidityValues
                val layout = popup.inflater.inflate(R.layout.popup_layout, null) as LinearLayout
                popup.container = layout
                val textHeader = popup.activity.getString(R.string.common_humidity_set_point)
                val mTitleV = popup.inflater.inflate(R.layout.popup_item_title, null) as TextView
                mTitleV.text = textHeader
                layout.addView(mTitleV)
                // Index 0 is always labelled "Off", whatever values[0] holds.
                popup.addItem(ValueItem(0, "Off"))
                // Values from index 1 on are shown as numbers when popup.humidityValues lists
                // their string. Otherwise the FanSpeed text for that code is shown. For example, a
                // value 50 shows "50" if "50" is listed.
                for (i in 1 until values!!.size) {
                    val functionValue = values[i]
                    val strFunctionVal = functionValue.toString()
                    if (popup.humidityValues.contains(strFunctionVal)) {
                        popup.addItem(ValueItem(i, strFunctionVal))
                    } else {
                        val feverityVal = FanSpeed.fromCode(functionValue)
                        popup.addItem(ValueItem(i, feverityVal.toString()))
                    }
                }
                popup.showAt(v)
            }
            R.id.optional_button_schedule_timer_eu -> {
                val optionalBundle = Bundle()
                val week = weekday!!.toString()
                // Keeps the first two lowercase letters of the weekday's text, so a text of
                // "Monday" gives "mo". A text shorter than two characters makes substring throw.
                optionalBundle.putString("WeekType", week.lowercase(Locale.getDefault()).substring(0, 2))
                MainActivity.scheduleTimerFragment.t0(optionalBundle)
                cf.activity.replaceFragment(MainActivity.scheduleTimerFragment, true)
                // Returns before setWindowAlpha, so navigating to the schedule timer screen does
                // not dim the window.
                return
            }
            R.id.optional_button_special_function_eu -> {
                // Special function and streamer popups open without an isShowing check in this
                // class.
                specialFunctionPopup!!.showAt(v)
            }
            R.id.optional_button_streamer_function_eu -> {
                streamerPopup!!.showAt(v)
            }
            R.id.optional_button_vertical_fdir_eu -> {
                val popupBase = verticalFanDirPopup!!
                val values = fanDirValues!!

                /** popup isActive - ダブル起動不可 */
                if (!PopupBase.isShowing) {
                    // The supported values are handed to the popup before the layout is built.
                    // Their count decides which views are used.
                    popupBase.selectedKeys = values

                    val popupLayout =
                        popupBase.inflater.inflate(R.layout.popup_window_layout_vertical_fan_direction, null) as LinearLayout
                    popupBase.container = popupLayout

                    val swingOn = WindLevel.Swing
                    val numberValue = popupBase.selectedKeys

                    // Six values map the swing view and level views 5 to 1. Any other count uses
                    // only the off and swing views.
                    val directionViews = if (numberValue != null && numberValue.size == 6) {
                        hashMapOf(
                            Pair(R.id.vertical_swing_on, swingOn),
                            Pair(R.id.swing_level_5, WindLevel.Level5),
                            Pair(R.id.swing_level_4, WindLevel.Level4),
                            Pair(R.id.swing_level_3, WindLevel.Level3),
                            Pair(R.id.swing_level_2, WindLevel.Level2),
                            Pair(R.id.swing_level_1, WindLevel.Level1)
                        )
                    } else {
                        hashMapOf(
                            Pair(R.id.vertical_swing_off, WindLevel.Off),
                            Pair(R.id.vertical_swing_on, swingOn)
                        )
                    }
                    popupBase.levelByView = directionViews

                    // Each mapped view that exists in the layout is shown, registered under its
                    // wind level code string and wired to the popup.
                    for ((resId, windSetting) in directionViews) {
                        val image = popupLayout.findViewById<View>(resId) as? ImageView

                        image?.visibility = View.VISIBLE

                        popupBase.iconViews[windSetting.code.toString()] = image
                        image?.setOnTouchListener(popupBase)
                    }

                    popupBase.updateIcons(popupBase.currentDirectionValue())

                    val arraySize = popupBase.selectedKeys?.size
                    // The left inset is 13dp for six values, 32dp for two and 0 otherwise,
                    // converted with popupBase.dpToPx.
                    val paddingLeft = when (arraySize) {
                        6 -> 13
                        2 -> 32
                        else -> 0
                    }

                    // Every value in selectedKeys must match a registered wind level code, or the
                    // !! lookup throws. In the two-value layout, 0 gets a right margin and the
                    // other value a left margin.
                    popupBase.selectedKeys?.let { valueList ->
                        for (value in valueList) {
                            val intValue = value as? Int
                            val swingType = popupBase.iconViews[value!!.toString()]!!
                            val params = swingType.layoutParams as? ViewGroup.MarginLayoutParams

                            if (arraySize == 2 && intValue == 0) {
                                params?.setMargins(0, 0, popupBase.dpToPx(paddingLeft.toFloat()), 0)
                            } else {
                                // the bottom level of a 6 step unit keeps its margins
                                if (arraySize == 6 && intValue == 20) {
                                    continue
                                }
                                params?.setMargins(popupBase.dpToPx(paddingLeft.toFloat()), 0, 0, 0)
                            }

                            // Assigning the params back makes the view apply the changed margins.
                            swingType.layoutParams = params
                        }
                    }

                    // The label shows the text for the current direction before the popup opens.
                    popupBase.label = popupLayout.findViewById<View>(R.id.popup_item_fan_dir_third_layer) as? TextView
                    popupBase.showDirectionLabel(popupBase.currentDirectionValue())

                    val popupCloseFirstLayer = popupLayout.findViewById<View>(R.id.popup_item_fan_dir_close_layer) as? TextView
                    popupCloseFirstLayer?.setOnTouchListener(popupBase)

                    popupBase.showAt(v)
                }
            }
            else -> return
        }
        // The window stays at 0.5 alpha until setWindowAlpha is called again with another value,
        // and nothing in this class does that.
        setWindowAlpha(0.5f)
    }

    /**
     * The attributes are copied, changed and assigned back, because changing the alpha on its own
     * does not update the window.
     */
    fun setWindowAlpha(alpha: Float) {
        val windowLayout = activity.window.attributes
        windowLayout.alpha = alpha
        activity.window.attributes = windowLayout
    }

    // 湿度
    fun getHumidityLabel(humiditySetting: String): String {

        // Known mode names map to localized strings, and anything else gets "%" appended. For
        // example, "50" becomes "50%" and the "--" placeholder becomes "--%".
        return when (humiditySetting) {
            "Continuous" -> activity.getString(R.string.common_humidity_continuous)

            "Auto_High" -> activity.getString(R.string.common_humidity_auto_h)

            "Off" -> activity.getString(R.string.common_off)

            "Auto" -> activity.getString(R.string.common_humidity_auto_s)

            "Auto_Low" -> activity.getString(R.string.common_humidity_auto_l)

            else -> humiditySetting + "%"
        }
    }

    /**
     * Restores the normal time icon, the mode or off icon from the stored timer state, and the
     * unit icon for the current scale. The lateinit timer views must already be assigned.
     */
    fun updateTimerIcons() {
        timerIcon.setImageResource(R.drawable.op_btm_schdllink_time)
        if (timerEnabled) {
            val timerModeId = timerModeIcons!![timerModeKey]
            val timerIconId = resources.getIdentifier(timerModeId, "drawable", activity.packageName)
            timerModeIcon.setImageResource(timerIconId)
        } else {
            timerModeIcon.setImageResource(R.drawable.op_btm_schdllink_off)
        }
        val timerTempUnit = optionalMenuIndexX.findViewById<View>(R.id.timer_temp_unit) as ImageView
        if (MainActivity.appState.isFahrenheit()) {
            timerTempUnit.setImageResource(R.drawable.icon_unt_temp_f)
        } else {
            timerTempUnit.setImageResource(R.drawable.icon_unt_temp_c)
        }
    }

    /**
     * Marks the children of the view with the given id in the row as selected or not, which
     * state-list drawables can show. A missing view does nothing.
     */
    fun setGroupSelected(optionId: Int, selected: Boolean) {
        val group = optionalMenuIndexX.findViewById<View>(optionId) as ViewGroup?
        if (group != null) {
            for (child in AppUtils.getChildViews(group)) {
                child!!.isSelected = selected
            }
        }
    }
}
