/*
 * Drives the row of seven weekday tabs and animates the day view when a tab is chosen. The
 * constructor orders the day layouts by the locale's first weekday, routes every tab's touches to
 * this controller and, on the main handler, lays the layouts out with spacers. onTouch maps each
 * tab to its display position and calls handleTabTouch. That method tracks hold and selection
 * colors, records the chosen day in daySelected and on the fragment, and has WeekSwipeAnimator
 * slide the shortest way around the week.
 */
package app.schedule.timer;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import appliance.schedule.Weekday;
import us.peldarel.comfortcontrols.R;
import us.peldarel.remoapp.MainActivity;

public class WeekTabController implements View.OnTouchListener {
    /**
     * Calendar constant taken from the default locale; only Calendar.MONDAY changes the layout
     * order and tab positions, and any other value uses the Sunday-first order.
     */
    public int firstDayOfWeek;

    /**
     * Day layouts in display order, filled in the constructor and later moved into weekContainer.
     */
    public ArrayList<LinearLayout> weekLayouts = new ArrayList<>();

    /**
     * Tabs and bars are always in Sunday-to-Saturday order, whatever the locale, and share
     * indexes, so dayTabs.get(i) pairs with dayBars.get(i).
     */
    public ArrayList<TextView> dayTabs = new ArrayList<>();
    public ArrayList<View> dayBars = new ArrayList<>();

    public LinearLayout weekContainer;
    public ScrollView scrollView;

    public LinearLayout sundayLayout;
    public LinearLayout mondayLayout;
    public LinearLayout tuesdayLayout;
    public LinearLayout wednesdayLayout;
    public LinearLayout thursdayLayout;
    public LinearLayout fridayLayout;
    public LinearLayout saturdayLayout;

    public TextView sundayTab;
    public TextView mondayTab;
    public TextView tuesdayTab;
    public TextView wednesdayTab;
    public TextView thursdayTab;
    public TextView fridayTab;
    public TextView saturdayTab;

    public View sundayBar;
    public View mondayBar;
    public View tuesdayBar;
    public View wednesdayBar;
    public View thursdayBar;
    public View fridayBar;
    public View saturdayBar;

    public MainActivity activity;
    public WeekSwipeAnimator swipeAnimator;

    /**
     * Screen density used to turn dp values into pixels.
     */
    public double density;

    /**
     * Selection flag per display position, the weekdayViewIndex passed to handleTabTouch; at most
     * one is ever true, since a tap clears all of them before setting one.
     */
    public boolean[] daySelected = new boolean[7];

    public Resources resources;
    public View rootView;

    // コンストラクタ
    // 引数 : Activity
    // 引数 : ルートビュー
    public WeekTabController(MainActivity activity, View view, ScrollView scrollView, LinearLayout weekContainer) {
        this.activity = activity;

        resources = activity.getResources();
        rootView = view;
        density = resources.getDisplayMetrics().density;
        firstDayOfWeek = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();

        this.weekContainer = weekContainer;
        this.scrollView = scrollView;

        // In Monday-first locales Sunday goes last; every other first-day value gets the
        // Sunday-first order.
        if(firstDayOfWeek != Calendar.MONDAY) {
            sundayLayout = view.findViewById(R.id.week_sunday);
            weekLayouts.add(sundayLayout);

            mondayLayout = view.findViewById(R.id.week_monday);
            weekLayouts.add(mondayLayout);

            tuesdayLayout = view.findViewById(R.id.week_tuesday);
            weekLayouts.add(tuesdayLayout);

            wednesdayLayout = view.findViewById(R.id.week_wednesday);
            weekLayouts.add(wednesdayLayout);

            thursdayLayout = view.findViewById(R.id.week_thursday);
            weekLayouts.add(thursdayLayout);

            fridayLayout = view.findViewById(R.id.week_friday);
            weekLayouts.add(fridayLayout);

            saturdayLayout = view.findViewById(R.id.week_saturday);
            weekLayouts.add(saturdayLayout);
        } else {
            mondayLayout = view.findViewById(R.id.week_monday);
            weekLayouts.add(mondayLayout);

            tuesdayLayout = view.findViewById(R.id.week_tuesday);
            weekLayouts.add(tuesdayLayout);

            wednesdayLayout = view.findViewById(R.id.week_wednesday);
            weekLayouts.add(wednesdayLayout);

            thursdayLayout = view.findViewById(R.id.week_thursday);
            weekLayouts.add(thursdayLayout);

            fridayLayout = view.findViewById(R.id.week_friday);
            weekLayouts.add(fridayLayout);

            saturdayLayout = view.findViewById(R.id.week_saturday);
            weekLayouts.add(saturdayLayout);

            sundayLayout = view.findViewById(R.id.week_sunday);
            weekLayouts.add(sundayLayout);
        }

        // Each tab sends its touches to onTouch below, which tells the tabs apart by view id.
        sundayTab = view.findViewById(R.id.sunday_tab);
        sundayTab.setOnTouchListener(this);
        dayTabs.add(sundayTab);

        mondayTab = view.findViewById(R.id.monday_tab);
        mondayTab.setOnTouchListener(this);
        dayTabs.add(mondayTab);

        tuesdayTab = view.findViewById(R.id.tuesday_tab);
        tuesdayTab.setOnTouchListener(this);
        dayTabs.add(tuesdayTab);

        wednesdayTab = view.findViewById(R.id.wednesday_tab);
        wednesdayTab.setOnTouchListener(this);
        dayTabs.add(wednesdayTab);

        thursdayTab = view.findViewById(R.id.thursday_tab);
        thursdayTab.setOnTouchListener(this);
        dayTabs.add(thursdayTab);

        fridayTab = view.findViewById(R.id.friday_tab);
        fridayTab.setOnTouchListener(this);
        dayTabs.add(fridayTab);

        saturdayTab = view.findViewById(R.id.saturday_tab);
        saturdayTab.setOnTouchListener(this);
        dayTabs.add(saturdayTab);

        sundayBar = view.findViewById(R.id.sunday_bar);
        dayBars.add(sundayBar);

        mondayBar = view.findViewById(R.id.monday_bar);
        dayBars.add(mondayBar);

        tuesdayBar = view.findViewById(R.id.tuesday_bar);
        dayBars.add(tuesdayBar);

        wednesdayBar = view.findViewById(R.id.wednesday_bar);
        dayBars.add(wednesdayBar);

        thursdayBar = view.findViewById(R.id.thursday_bar);
        dayBars.add(thursdayBar);

        fridayBar = view.findViewById(R.id.friday_bar);
        dayBars.add(fridayBar);

        saturdayBar = view.findViewById(R.id.saturday_bar);
        dayBars.add(saturdayBar);

        swipeAnimator = new WeekSwipeAnimator();

        // Posted rather than run at once, so the reordering happens later on the main handler's
        // thread.
        MainActivity.mainHandler.post(new Runnable() {
            public void run() {
                weekContainer.removeAllViews();
                for(LinearLayout layout : weekLayouts) {
                    // Each layout is followed by a zero-width spacer of weight 1, giving 14
                    // children: layouts at even indexes 0 to 12 and spacers at odd indexes 1 to
                    // 13, so spare width goes to the spacers.
                    weekContainer.addView(layout);

                    View dummyView = new View(activity);
                    LinearLayout.LayoutParams dummyViewParams = new LinearLayout.LayoutParams(0, 1);
                    dummyViewParams.weight = (float)1.0;

                    weekContainer.addView(dummyView, dummyViewParams);
                }

                // Child 0 is the first displayed day (Monday in Monday-first locales) and gets a
                // 12 dp left margin, e.g. 24 px at density 2.0; the int cast drops fractional
                // pixels.
                LinearLayout.LayoutParams sundayParams = new LinearLayout.LayoutParams(weekContainer.getChildAt(0).getLayoutParams());
                sundayParams.setMargins((int)(12 * density), 0, 0, 0);
                weekContainer.getChildAt(0).setLayoutParams(sundayParams);

                // Child 13 is the spacer after the last day layout, not the layout itself, and it
                // gets the 12 dp right margin.
                LinearLayout.LayoutParams saturdayParams = new LinearLayout.LayoutParams(weekContainer.getChildAt(13).getLayoutParams());
                saturdayParams.setMargins(0, 0, (int)(12 * density), 0);
                weekContainer.getChildAt(13).setLayoutParams(saturdayParams);
            }
        });
    }

    // セットした要素に指が触れているか判断
    // 引数 : イベント
    // 引数 : TextView(曜日タブ)
    // 引数 : View(曜日タブの選択バー)
    // 引数 : Weekday(選択された曜日)
    // 引数 : 個別画面での曜日(アニメーション用)
    // 引数 : 個別画面での曜日(選択状態用)
    public void handleTabTouch(MotionEvent evt, TextView tab, View bar, Weekday tabWeekday, int weekdayViewIndexSun, int weekdayViewIndex) {
        boolean isSelected = false;

        if(app.util.AppUtils.isInsideOfView(evt, tab)) {
            isSelected = true;
        } else {
            // Restores the stored look whenever the finger is outside the tab, which undoes the
            // hold color.
            if (daySelected[weekdayViewIndex]) {
                setTabSelected(tab, bar, true);
            } else {
                setTabSelected(tab, bar, false);
            }
        }

        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            tab.setTextColor(activity.getColor(R.color.schedule_timer_week_tab_hold_color));
        }

        if (evt.getAction() == MotionEvent.ACTION_CANCEL) {
            if (daySelected[weekdayViewIndex]) {
                setTabSelected(tab, bar, true);
            } else {
                setTabSelected(tab, bar, false);
            }
        }

        // A release outside the tab selects nothing; only the color restore above applies.
        if (evt.getAction() == MotionEvent.ACTION_UP && isSelected) {
            // All tabs, bars and flags are cleared first. dayTabs is in Sunday order while
            // daySelected goes by display position, which works only because every entry is reset.
            for(int i = 0; i < dayTabs.size(); i++) {
                setTabSelected(dayTabs.get(i), dayBars.get(i), false);
                daySelected[i] = false;
            }

            setTabSelected(tab, bar, true);
            daySelected[weekdayViewIndex] = true;

            MainActivity.scheduleTimerFragment.selectedWeekType = tabWeekday;

            // 近い方向へスライドして曜日を切り替える
            WeekSwipeAnimator animator = swipeAnimator;
            // selected is the distance in positions, 0 to 6; 0 means the shown day was tapped
            // again, and nothing animates.
            int selected = Math.abs(animator.currentIndex - weekdayViewIndexSun);

            if(selected != 0) {
                animator.stepCount = 0;
                // A distance of 3 or less goes straight there; a larger one goes the other way
                // round with 7 - distance steps, so no run exceeds 3 steps. Example: from 1 to 5
                // the distance is 4, so it slides in from the left for 3 steps; from 0 to 2 it
                // slides in from the right for 2 steps.
                if(animator.currentIndex - weekdayViewIndexSun < 0) {
                    if((7 - selected) > 3) {
                        animator.slideInFromRight(weekdayViewIndexSun, selected, tabWeekday, scrollView);
                    } else {
                        animator.slideInFromLeft(weekdayViewIndexSun, 7 - selected, tabWeekday, scrollView);
                    }
                } else {
                    if((7 - selected) > 3) {
                        animator.slideInFromLeft(weekdayViewIndexSun, selected, tabWeekday, scrollView);
                    } else {
                        animator.slideInFromRight(weekdayViewIndexSun, 7 - selected, tabWeekday, scrollView);
                    }
                }
                // currentIndex is updated at once, before the animation ends; onTouch drops
                // touches while the run lasts.
                animator.currentIndex = weekdayViewIndexSun;
            }
        }
    }

    // タブの選択状態を設定する
    // 引数 : TextView(曜日タブ)
    // 引数 : View(曜日タブの選択バー)
    // 引数 : 選択されているか(trueは選択中)
    public void setTabSelected(TextView tab, View bar, boolean isSelected) {
        // Only colors change here; callers keep daySelected in step.
        if(isSelected) {
            tab.setTextColor(activity.getColor(R.color.schedule_timer_week_tab_selected_color));
            bar.setBackgroundColor(activity.getColor(R.color.schedule_timer_week_bar_selected_bar_color));
        } else {
            tab.setTextColor(activity.getColor(R.color.gray_base_text1_100));
            bar.setBackgroundColor(activity.getColor(R.color.gray_lighten3_line1_100));
        }
    }

    // tabがタッチされたらイベントを起動
    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        // While a slide runs the event isn't consumed, so taps during it are ignored.
        if(swipeAnimator.animating) return false;
        // Positions passed below are Mon 0 to Sun 6 in Monday-first locales and Sun 0 to Sat 6
        // otherwise, matching the layout order built in the constructor.
        switch(v.getId()) {
            case R.id.sunday_tab:
                if (firstDayOfWeek == Calendar.MONDAY) {
                    handleTabTouch(evt, sundayTab, sundayBar, Weekday.Sun, 6, 6);
                } else {
                    handleTabTouch(evt, sundayTab, sundayBar, Weekday.Sun, 0, 0);
                }
                break;
            case R.id.monday_tab:
                if(firstDayOfWeek == Calendar.MONDAY) {
                    handleTabTouch(evt, mondayTab, mondayBar, Weekday.Mon, 0, 0);
                } else {
                    handleTabTouch(evt, mondayTab, mondayBar, Weekday.Mon, 1, 1);
                }
                break;
            case R.id.tuesday_tab:
                if(firstDayOfWeek == Calendar.MONDAY) {
                    handleTabTouch(evt, tuesdayTab, tuesdayBar, Weekday.Tue, 1, 1);
                } else {
                    handleTabTouch(evt, tuesdayTab, tuesdayBar, Weekday.Tue, 2, 2);
                }
                break;
            case R.id.wednesday_tab:
                if(firstDayOfWeek == Calendar.MONDAY) {
                    handleTabTouch(evt, wednesdayTab, wednesdayBar, Weekday.Wed, 2, 2);
                } else {
                    handleTabTouch(evt, wednesdayTab, wednesdayBar, Weekday.Wed, 3, 3);
                }
                break;
            case R.id.thursday_tab:
                if(firstDayOfWeek == Calendar.MONDAY) {
                    handleTabTouch(evt, thursdayTab, thursdayBar, Weekday.Thu, 3, 3);
                } else {
                    handleTabTouch(evt, thursdayTab, thursdayBar, Weekday.Thu, 4, 4);
                }
                break;
            case R.id.friday_tab:
                if(firstDayOfWeek == Calendar.MONDAY) {
                    handleTabTouch(evt, fridayTab, fridayBar, Weekday.Fri, 4, 4);
                } else {
                    handleTabTouch(evt, fridayTab, fridayBar, Weekday.Fri, 5, 5);
                }
                break;
            case R.id.saturday_tab:
                if(firstDayOfWeek == Calendar.MONDAY) {
                    handleTabTouch(evt, saturdayTab, saturdayBar, Weekday.Sat, 5, 5);
                } else {
                    handleTabTouch(evt, saturdayTab, saturdayBar, Weekday.Sat, 6, 6);
                }
                break;
        }

        // Returning true consumes the event, which keeps the gesture's later MOVE, UP and CANCEL
        // events coming to this listener.
        return true;
    }
}
