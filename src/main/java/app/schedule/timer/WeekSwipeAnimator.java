/*
 * Plays a day change as a chain of slide-out and slide-in animations on a ScrollView. Each cycle
 * moves the view 1000 pixels off one side, swaps the shown day through the schedule timer fragment
 * once the view is out, then slides it back in from the other side. The slide-in's end listener
 * repeats the cycle until stepCount reaches the requested step count. animating and the fragment's
 * item flag stay true from the first slide-out until the last slide-in ends, and WeekTabController
 * ignores tab touches meanwhile.
 */
package app.schedule.timer;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import appliance.schedule.Weekday;
import us.peldarel.remoapp.MainActivity;

public class WeekSwipeAnimator {
    /**
     * Display position of the day now shown; WeekTabController updates it, this class doesn't.
     */
    public int currentIndex = 0;
    /**
     * Cycles already finished in the current run; the caller must reset it to 0 before starting a
     * run.
     */
    public int stepCount = 0;
    public boolean animating = false;

    /**
     * step is the number of cycles and must be at least 1, since each half lasts 100 / step ms
     * with integer division; with 3 steps each half takes 33 ms, so the run totals about 200 ms.
     */
    public final void slideInFromLeft(int index, int step, Weekday weekday, ScrollView scrollView) {
        final Animation animationLeft = new TranslateAnimation(-1000, 0, 0, 0);

        final int tempStep = step;
        final Weekday tempDay = weekday;
        final int tempIndex = index;
        final ScrollView tempScrollView = scrollView;
        animationLeft.setDuration(100 / step);
        animationLeft.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // With step 3, cycles run at stepCount 0, 1 and 2; after the third, 2 + 1 = 3 is
                // not below 3, so the run stops.
                if((stepCount+1) < tempStep) {
                    stepCount += 1;
                    slideInFromLeft(tempIndex, tempStep, tempDay, tempScrollView);
                } else {
                    animating = false;
                    MainActivity.scheduleTimerFragment.setAllItemsFlag(false);
                }
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Slides out to the right so the new day can enter from the left.
        Animation swipeAnimation = new TranslateAnimation(0, 1000, 0, 0);
        swipeAnimation.setDuration(100 / step);
        swipeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                animating = true;
                MainActivity.scheduleTimerFragment.setAllItemsFlag(true);
            }

            public void onAnimationEnd(Animation animation) {
                // Each cycle sets the same final day; repeats only lengthen the motion.
                MainActivity.scheduleTimerFragment.setWeekTypeForItems(tempDay);
                tempScrollView.startAnimation(animationLeft);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
        scrollView.startAnimation(swipeAnimation);
    }

    /**
     * Mirror of slideInFromLeft: slides out to the left and back in from the right, with the same
     * step, duration and repeat rules.
     */
    public final void slideInFromRight(int index, int step, Weekday weekday, ScrollView scrollView) {
        final Animation animationRight = new TranslateAnimation(1000, 0, 0, 0);

        final int tempStep = step;
        final Weekday tempDay = weekday;
        final int tempIndex = index;
        final ScrollView tempScrollView = scrollView;
        animationRight.setDuration(100 / step);
        animationRight.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                if((stepCount+1) < tempStep) {
                    stepCount += 1;
                    slideInFromRight(tempIndex, tempStep, tempDay, tempScrollView);
                } else {
                    animating = false;
                    MainActivity.scheduleTimerFragment.setAllItemsFlag(false);
                }
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation swipeAnimation = new TranslateAnimation(0, -1000, 0, 0);
        swipeAnimation.setDuration(100 / step);
        swipeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                animating = true;
                MainActivity.scheduleTimerFragment.setAllItemsFlag(true);
            }

            public void onAnimationEnd(Animation animation) {
                MainActivity.scheduleTimerFragment.setWeekTypeForItems(tempDay);
                tempScrollView.startAnimation(animationRight);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
        scrollView.startAnimation(swipeAnimation);
    }
}
