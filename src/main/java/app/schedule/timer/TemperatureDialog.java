/*
 * Shows a dialog for picking a timer temperature on a circular SeekArc, with plus and minus
 * buttons that move the value one step at a time between intMinTemperature and intMaxTemperature.
 * Dragging the arc, tapping a button and the auto-repeat started by a long press all end in
 * updateTempDisplay. That method renders the centre text and calls refreshButtons, which grays a
 * button at its limit and recolors the circle from a color resource named after mode and the
 * current value. heartbeatTimer is shared state that is non-null only while a long-press repeat
 * runs.
 */
package app.schedule.timer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Objects;

import app.banner.HeartbeatTimer;
import app.util.AppUtils;
import camera.settings.parser.CameraSettings;

import jp.co.peldarel.wwapp.view.unitcontrol.RemoCircleView;
import jp.co.peldarel.wwapp.view.unitcontrol.SeekArc;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * タイマー 温度設定ダイアログクラス
 */
public class TemperatureDialog extends AlertDialog implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, SeekArc.OnSeekArcChangeListener
{
    /**
     * Current setpoint. Each button or repeat step copies it into seekArc's progress, and
     * onProgressChanged copies the arc back into it.
     */
    public int temperature = 25;
    /**
     * Both bounds start at 0, so until they are set the plus step never fires: with temperature
     * 25, the check 25 < 0 is false. The minus step can still lower it.
     */
    public int intMinTemperature = 0;
    public int intMaxTemperature = 0;
    public MainActivity activity;
    public CameraSettings cs;

    public RemoCircleView remoCircleView;
    public SeekArc seekArc;
    public TextView tempText;
    public ImageView tempSymbol;
    public ImageView ivPlus;
    public ImageView ivMinus;
    /**
     * Set by onLongClick on a step button, and stopped and cleared in onTouch on release or
     * cancel.
     */
    public HeartbeatTimer heartbeatTimer;
    public TextView tvSettingTemp;
    public ImageButton btnCircleMinus;
    public ImageButton btnCirclePlus;
    public ScrollView rootLinearLayout;
    /**
     * Prefix of the color resource name built in refreshButtons. Only "AUTO_", "COOL_" and "HEAT_"
     * get their value mapped through AppUtils.toColorKey.
     */
    public String mode = "AUTO_";
    public Resources resources;



    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     */
    public TemperatureDialog(Context context)
    {
        // AlertDialogのコンストラクタを呼び出す
        super(context);

        // The context must be a MainActivity. The cast fails for any other Context, and
        // requireNonNull below rejects a null one.
        this.activity = (MainActivity) context;
        if (this.activity != null)
        {

            this.resources = this.activity.getResources();
        }

        @SuppressLint("InflateParams") View view = LayoutInflater.from(this.getContext()).inflate(R.layout.temperature_dialog, null);
        this.remoCircleView = view.findViewById(R.id.myView);
        seekArc = view.findViewById(R.id.seekArcTemp);
        // Stops the arc's parent from intercepting the gesture, so a drag along the arc is not
        // taken over by the parent. Returning false still lets the SeekArc handle the event
        // itself.
        seekArc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        seekArc.setOnSeekArcChangeListener(this);
        tempText = view.findViewById(R.id.circle_temp);
        tempSymbol = view.findViewById(R.id.circle_tempsymbol);
        Objects.requireNonNull(this.activity);
        // The unit icon is set only here, from the app-wide Celsius setting.
        tempSymbol.setImageResource(MainActivity.appState.isCelsius() ? R.drawable.icon_unt_temp_c : R.drawable.icon_unt_temp_f);

        ivPlus = view.findViewById(R.id.circle_plusbutton);
        ivMinus = view.findViewById(R.id.circle_minusbutton);
        tvSettingTemp = view.findViewById(R.id.text_settingtemp);
        // ivPlus, ivMinus, seekArc and remoCircleView must already be looked up at this point,
        // because this call runs refreshButtons on them.
        updateTempDisplay();

        btnCirclePlus = view.findViewById(R.id.dialog_circle_plusback);
        btnCirclePlus.setOnClickListener(this);
        btnCirclePlus.setOnTouchListener(this);
        btnCirclePlus.setOnLongClickListener(this);
        btnCircleMinus = view.findViewById(R.id.dialog_circle_minusback);
        btnCircleMinus.setOnClickListener(this);
        btnCircleMinus.setOnTouchListener(this);
        btnCircleMinus.setOnLongClickListener(this);
        rootLinearLayout = view.findViewById(R.id.root_linearlayout);

        // Touches on the root layout hand interception back to the parent, undoing the request
        // made when the arc was touched.
        rootLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        this.setView(view);
    }

    /**
     * Grays the plus icon when temperature equals the maximum and the minus icon when it equals
     * the minimum, then recolors the circle. The color is found by name: the arc's progress is
     * mapped through AppUtils.toColorKey for the three listed modes and appended to mode. For a
     * mode outside those three, progress 3 yields mode followed by "3".
     */
    public final void refreshButtons(){
        ivPlus.setImageResource(temperature == intMaxTemperature ? R.drawable.op_plus_gray : R.drawable.op_plus);
        ivMinus.setImageResource(temperature == intMinTemperature ? R.drawable.op_minus_gray : R.drawable.op_minus);

        String strValue = String.valueOf(seekArc.getProgress());
        if (mode.equals("AUTO_") || mode.equals("COOL_") || mode.equals("HEAT_")){
            strValue = AppUtils.toColorKey(modeToCode(mode),strValue);
        }

        // モードと値からカラーリソース名を組み立てる
        int intcolor = activity.getResources().getIdentifier(mode + strValue,
                "color", activity.getPackageName());
        remoCircleView.setColor(activity.getColor(intcolor),100);

    }

    /**
     * シークバーの現在値を文字列で返す
     *
     * @return 現在値
     */
    public String getProgressText() {
        return String.valueOf(seekArc.getProgress());
    }

    /**
     * モードの文字列をコードに変換
     *
     * @param value モード文字列
     *
     * @return コード
     */
    public final String modeToCode(String value)
    {
        // COOL_ maps to "1" and HEAT_ to "2". Every other string, AUTO_ included, falls through to
        // "0".
        switch(value)
        {
            case "COOL_":
                return "1"; // 冷房
            case "HEAT_":
                return "2"; // 暖房
        }
        return "0";
    }


    public final void updateTempDisplay()
    {
        // Renders the arc's progress, not the temperature field.
        int intTemp = seekArc.getProgress();

        // The two ranges meet at 50, so any value from 10 to 122 shows as a number with the unit
        // icon. -1, 0 and 1 show "L", "M" and "H" without the icon, and any other value, such as 5
        // or 130, leaves the text empty.
        if ((10 <= intTemp && intTemp <= 50) || (50 <= intTemp && intTemp <= 122))
        {

            tempSymbol.setVisibility(View.VISIBLE);
            tempText.setText(String.valueOf(intTemp));
        }else if(intTemp == -1){
            tempSymbol.setVisibility(View.INVISIBLE);
            tempText.setText("L");

        }else if(intTemp == 0){
            tempSymbol.setVisibility(View.INVISIBLE);
            tempText.setText("M");

        }else if(intTemp == 1){
            tempSymbol.setVisibility(View.INVISIBLE);
            tempText.setText("H");

        }else{
            tempSymbol.setVisibility(View.INVISIBLE);
            tempText.setText("");
        }

        refreshButtons();


    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {

    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
            this.seekArc.setProgress(this.seekArc.getProgress());
            this.updateTempDisplay();
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean b) {
        // The arc value is copied into temperature first, because the step buttons and the
        // gray-out checks read the field, not the arc. refreshButtons runs here and again inside
        // updateTempDisplay.
        temperature = progress;
        refreshButtons();
        updateTempDisplay();

    }

    @Override
    public String formatProgressText(SeekArc seekArc, int progress) {
        return null;
    }

    @Override
    public void onClick(View v) {
          switch (v.getId())
          {
              case R.id.dialog_circle_plusback:

                  // Steps up only while below the maximum. With maximum 30, temperature 29 becomes
                  // 30, after which the plus icon turns gray and further taps do nothing.
                  if (temperature < intMaxTemperature) {
                      ++temperature;
                      seekArc.setProgress(temperature);
                      updateTempDisplay();
                  }
                  break;

              case R.id.dialog_circle_minusback:

                  if (temperature > intMinTemperature) {
                      --temperature;
                      seekArc.setProgress(temperature);
                      updateTempDisplay();
                  }

                  break;

          }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId())
        {
            case R.id.dialog_circle_plusback:

                // Ends a long-press repeat on release or cancel; with no timer running, the event
                // is ignored. Because onLongClick returns false, the framework still performs a
                // click when the finger lifts, and onClick then adds one step. Taking one step
                // away here on ACTION_UP cancels it out. ACTION_CANCEL delivers no click, so
                // nothing is undone.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && heartbeatTimer != null)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        --this.temperature;
                    this.heartbeatTimer.stop();
                    this.heartbeatTimer = null;
                }

                break;

            case R.id.dialog_circle_minusback:

                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && heartbeatTimer != null)
                {
                    // The same offset in the other direction, for the click the minus button
                    // receives on release.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        ++this.temperature;
                    this.heartbeatTimer.stop();
                    this.heartbeatTimer = null;
                }

                break;

        }
        // Returning false lets the button's own touch handling run, which is what delivers the
        // click and the long click.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId())
        {
            case R.id.dialog_circle_plusback:

                // Each message the timer delivers to this main-thread handler performs one bounded
                // step, the same as a tap. Holding the button keeps stepping until the limit is
                // reached or onTouch stops the timer.
                heartbeatTimer = new HeartbeatTimer(new Handler(Looper.getMainLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if (temperature < intMaxTemperature)
                        {
                            ++temperature;
                            seekArc.setProgress(temperature);
                            updateTempDisplay();
                        }
                    }
                });

                heartbeatTimer.start();
                // Leaving the long press unconsumed means a click also follows on release; onTouch
                // offsets it.
                return false;

            case R.id.dialog_circle_minusback:
                heartbeatTimer = new HeartbeatTimer(new Handler(Looper.getMainLooper())
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if (temperature > intMinTemperature)
                        {
                            --temperature;
                            seekArc.setProgress(temperature);
                            updateTempDisplay();
                        }
                    }
                });
                heartbeatTimer.start();
                return false;
        }
        return false;
    }
}
