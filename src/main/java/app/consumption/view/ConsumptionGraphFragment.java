/*
 * Template fragment for the consumption graph screens: onCreateView binds the period radio group,
 * the GraphMaker view and the current and previous total, cooling and heating text views, then
 * calls loadData, which does nothing here. Checking a period sets GraphMaker's unit and item count
 * and redraws it. setValueText and unitFor turn a raw integer into a kWh or MWh figure using the
 * same threshold. registerConsumptionListener and onDismiss share the loading flag so that only
 * one communication error dialog is open at a time.
 */
package app.consumption.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import c.a.a.a.j.w.schedule.ScheduleSettings;
import app.dialog.ErrorDialogManager;

import java.util.Calendar;

import jp.co.peldarel.wwapp.view.consumption.GraphMaker;

import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

/**
 * グラフ画面用テンプレート
 */
public class ConsumptionGraphFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        GraphMaker.ConsumptionListener, ErrorDialogManager.DismissListener {
    public final String logTag = this.getClass().getName();

    public MainActivity activity;
    public Resources resources;

    public ScheduleSettings dataModel;

    public RadioGroup periodGroup;

    public GraphMaker graphView;
    public float minBarWidth = 10;
    public LinearLayout xAxisLayout;
    public LinearLayout.LayoutParams barLayoutParams;
    public View spacerView;
    public TextView yAxisUnitText;
    public TextView currentText;
    public TextView previousText;
    public TextView currentTotal;
    public TextView previousTotal;
    public TextView currentCool;
    public TextView previousCool;
    public TextView currentHeat;
    public TextView previousHeat;
    public TextView currentTotalUnit;
    public TextView previousTotalUnit;
    public TextView currentCoolUnit;
    public TextView previousCoolUnit;
    public TextView currentHeatUnit;
    public TextView previousHeatUnit;

    public boolean mondayFirst = false;
    public boolean loading = false;

    /**
     * Resource name keys, indexed from Sunday at 0 to Saturday at 6, which is Calendar's day
     * number minus one.
     */
    public final String[] dayNames = {
            "common_day_of_week_sun", // 日曜日
            "common_day_of_week_mon", // 月曜日
            "common_day_of_week_tsu", // 火曜日
            "common_day_of_week_wed", // 水曜日
            "common_day_of_week_thu", // 木曜日
            "common_day_of_week_fri", // 金曜日
            "common_day_of_week_sat" // 土曜日
    };

    // 初期化
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 親アクティビティのコンテキストを取得
        activity = (MainActivity) o();
        resources = getResources();

        // カレンダーから週開始日を取得する
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONDAY is 2, so mondayFirst is true only for a Monday start; Sunday or any
        // other first day leaves it false.
        mondayFirst = (calendar.getFirstDayOfWeek() == 2);

        // ビュー取得
        View view = inflater.inflate(R.layout.consumption_graph_layout, container, false);


        periodGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        // This fragment receives both the period changes and GraphMaker's consumption callbacks.
        periodGroup.setOnCheckedChangeListener(this);

        graphView = (GraphMaker) view.findViewById(R.id.graph_view);
        graphView.setConsumptionListener(this);

        xAxisLayout = (LinearLayout) view.findViewById(R.id.graph_x_axis);
        spacerView = new View(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // The bar width is 6 density-independent pixels converted to pixels, e.g. density 2.0
        // gives 12 px.
        barLayoutParams = new LinearLayout.LayoutParams((int) (6 * density), LinearLayout.LayoutParams.WRAP_CONTENT);

        yAxisUnitText = (TextView) view.findViewById(R.id.y_axis_unit);

        currentText = (TextView) view.findViewById(R.id.current_text);
        previousText = (TextView) view.findViewById(R.id.previous_text);

        currentTotal = (TextView) view.findViewById(R.id.current_total);
        previousTotal = (TextView) view.findViewById(R.id.previous_total);
        currentCool = (TextView) view.findViewById(R.id.current_cool);
        previousCool = (TextView) view.findViewById(R.id.previous_cool);
        currentHeat = (TextView) view.findViewById(R.id.current_heat);
        previousHeat = (TextView) view.findViewById(R.id.previous_heat);

        currentTotalUnit = (TextView) view.findViewById(R.id.current_total_unit);
        previousTotalUnit = (TextView) view.findViewById(R.id.previous_total_unit);
        currentCoolUnit = (TextView) view.findViewById(R.id.current_cool_unit);
        previousCoolUnit = (TextView) view.findViewById(R.id.previous_cool_unit);
        currentHeatUnit = (TextView) view.findViewById(R.id.current_heat_unit);
        previousHeatUnit = (TextView) view.findViewById(R.id.previous_heat_unit);

        // Called last, after every view field is bound, so loadData can use all of them.
        loadData();
        return view;
    }

    // データ取得（各画面で実装）
    public void loadData() {
    }

    // 消費電力単位選択
    public final String unitFor(int kw) {
        // Integer division picks the unit: below 1,000,000 the quotient stays under 1000 and gives
        // kWh, e.g. 999,999 / 1000 = 999; from 1,000,000 it gives MWh, matching setValueText's
        // switch.
        return (kw / 1000 < 1000) ? "kWh" : "MWh";
    }

    // 消費電力表示
    public void setValueText(TextView text, int value) {
        // The value is divided by 1000 for kWh, and again by 1000 for MWh once that result reaches
        // 1000, so 56,789 becomes 56.789 and 2,500,000 becomes 2.5.
        float kw = (float) value / (float) 1000;
        if (!(kw < 1000)) {
            kw /= 1000;
        }
        String numericText;
        // The size of value picks the format: below 1,000,000 one decimal place, e.g. 56.789 shows
        // as 56.8; in the MWh range three, two and then one decimal place, each with half a
        // last-digit unit added first; from 1,000,000,000 a rounded integer padded to four digits.
        // String.format uses the default locale, so the decimal separator follows it.
        numericText = (value < 10000) ? String.format("%1.1f", kw) :
                (value < 100000) ? String.format("%2.1f", kw) :
                        (value < 1000000) ? String.format("%3.1f", kw) :
                                (value < 10000000) ? String.format("%1.3f", kw +0.0005f) :
                                        (value < 100000000) ? String.format("%2.2f", kw + 0.005f) :
                                                (value < 1000000000) ? String.format("%3.1f", kw + 0.05f) :
                                                        String.format("%04d", (int) (kw + 0.5f));
        text.setText(numericText);
    }

    // 表示期間切替
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each period sets the unit and the bar count, 12 for day and year and 7 for week, and
        // invalidate redraws the graph; any other id changes nothing.
        switch (checkedId) {
            case R.id.radiobutton_day: {
                graphView.consumptionUnit = GraphMaker.ConsumptionUnit.DAY;
                graphView.itemCount = 12;
                graphView.invalidate();
                break;
            }
            case R.id.radiobutton_week: {
                // 1週間のデータ数
                graphView.consumptionUnit = GraphMaker.ConsumptionUnit.WEEK;
                graphView.itemCount = 7;
                graphView.invalidate();
                break;
            }
            case R.id.radiobutton_year: {
                graphView.consumptionUnit = GraphMaker.ConsumptionUnit.YEAR;
                graphView.itemCount = 12;
                graphView.invalidate();
                break;
            }
        }
    }


    // ダイアログ表示（多重表示防止）
    public void registerConsumptionListener() {
        // loading is set before the dialog is shown, so a second call while it is open does
        // nothing until onDismiss clears the flag.
        synchronized (this) {
            if (!loading) {
                synchronized (this) {
                    loading = true;
                }
                ErrorDialogManager dialog = ErrorDialogManager.getInstance();
                // The fragment registers itself as the dialog callback, which is the path by which
                // onDismiss can reset loading.
                dialog.callback = this;
                dialog.showAdapterCommError(1);
            }
        }
    }

    // ダイアログ終了時
    @Override
    public void onDismiss() {
        synchronized (this) {
            loading = false;
        }
    }
}
