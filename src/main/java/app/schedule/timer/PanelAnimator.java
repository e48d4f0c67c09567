/*
 * Slides a stack of panel parts (top, header, middle, bottom) in and out of view by animating
 * their container vertically, and keeps flags that record which parts are visible. closePanel
 * makes parts VISIBLE and slides them down into place. openPanel slides them up out of view, and
 * onAnimationEnd then sets them GONE and clears their flags. A lock flag lets one call run at a
 * time, and the reversing flag tells onAnimationEnd whether the animation that ended was a
 * slide-in or a hide.
 */
package app.schedule.timer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;

public class PanelAnimator implements Animation.AnimationListener {
    public RelativeLayout header;
    public LinearLayout top;
    /**
     * True while the top part is in view. closePanel sets it, and onAnimationEnd clears it after a
     * hide that removes top.
     */
    public boolean expanded;
    public LinearLayout middle;
    public View overlay;
    public LinearLayout bottom;
    public Animation currentAnimation;
    /**
     * True while the header is in view. closePanel sets it when the header is added, and
     * onAnimationEnd clears it when the header is removed.
     */
    public boolean shown;
    /**
     * Selects the closePanel branches and the onAnimationEnd cleanup. Values 0, 1 and 2 are
     * handled: 0 uses middle and bottom together, 1 uses only top and header, and 2 uses one part
     * chosen by variant.
     */
    public int panelType;
    /**
     * Used for panelType 2 and for openPanel(2): 3 picks the middle part and 4 picks the bottom
     * part.
     */
    public int variant;
    /**
     * Not changed by this class. When true, hide animations move only by the header's height, so
     * only the header is removed and the other parts stay.
     */
    public boolean compact;
    /**
     * Set together with lowerVisible, which tracks the bottom part; these two mark the middle and
     * bottom parts as shown for panelType 0.
     */
    public boolean upperVisible;
    public boolean lowerVisible;
    /**
     * Marks the variant's part (middle for 3, bottom for 4) as shown for panelType 2.
     */
    public boolean extended;
    /**
     * Set by closePanel so that onAnimationEnd skips the hide cleanup for a slide-in and only
     * clears the overlay and the lock.
     */
    public boolean reversing;
    /**
     * While true, both openPanel and closePanel return at once; it is released in onAnimationEnd
     * or on the early-return paths.
     */
    public boolean locked;
    public LinearLayout container;
    /**
     * Read only by closePanel. For "3", "4" or "5" the header's height is left out of the slide-in
     * distance, and the header's visibility and shown flag are not touched.
     */
    public String mode;

    /**
     * Note the argument order: the first LinearLayout is top, the RelativeLayout is the header,
     * then come middle, bottom, the container that every animation moves, and the overlay view.
     * After these come panelType and variant.
     */
    public PanelAnimator(LinearLayout linearLayout, RelativeLayout relativeLayout, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3, View view, int n, int n2) {
        this.expanded = false;
        this.shown = false;
        this.compact = false;
        this.upperVisible = false;
        this.lowerVisible = false;
        this.extended = false;
        this.reversing = false;
        this.locked = false;
        this.mode = "0";
        this.header = relativeLayout;
        this.top = linearLayout;
        this.middle = linearLayout1;
        this.bottom = linearLayout2;
        this.panelType = n;
        this.variant = n2;
        this.container = linearLayout3;
        this.overlay = view;
        new Timer();
    }

    /**
     * Slides parts up out of view. n 0 covers top, header, middle and bottom; n 1 covers top and
     * header; n 2 covers top, header and the variant's part. Each case builds a 200 ms
     * TranslateAnimation from 0 to minus the summed heights of the leaving parts, with this object
     * as listener. States with nothing to hide release the lock and return. The branch is chosen
     * by n, but the cleanup in onAnimationEnd is chosen by panelType.
     */
    public void openPanel(int n) {
        if (this.locked) {
            return;
        }
        // The lock is taken here and released in onAnimationEnd, so a second call during the 200
        // ms animation does nothing.
        this.locked = true;
        if (n == 0) {
            if (this.expanded && this.shown && this.upperVisible && this.lowerVisible) {
                if (this.compact) {
                    // In compact mode only the header leaves, so the distance is the header's
                    // height alone.
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-this.header.getLayoutParams().height));
                }
                else {
                    // Every part is in view, so all four heights add up. For example, with top
                    // 100, header 50, middle 80 and bottom 80 px, the container moves by -310 px.
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.header.getLayoutParams().height + this.middle.getLayoutParams().height + this.bottom.getLayoutParams().height)));
                    this.overlay.setVisibility(View.VISIBLE);
                }
            }
            else if (!this.expanded || this.shown || !this.upperVisible || !this.lowerVisible) {
                // Nothing to hide in this state, so the lock is released and nothing is started.
                this.locked = false;
                return;
            }
            else if (this.compact) {
                this.locked = false;
                return;
            }
            else {
                // The header is already hidden, so its height is left out; with the sizes above
                // the distance is -(100 + 80 + 80) = -260 px.
                this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.middle.getLayoutParams().height + this.bottom.getLayoutParams().height)));
                this.overlay.setVisibility(View.VISIBLE);
            }
            this.currentAnimation.setAnimationListener(this);
            this.currentAnimation.setDuration(200L);
            if (this.expanded && this.shown && this.upperVisible && this.lowerVisible) {
                if (this.compact) {
                    // In compact mode, middle and bottom run the same animation as the container,
                    // so they move up by the header's height with it.
                    this.bottom.startAnimation(this.currentAnimation);
                    this.middle.startAnimation(this.currentAnimation);
                }
                this.container.startAnimation(this.currentAnimation);
                return;
            }
            else if (this.expanded && !this.shown && this.upperVisible && this.lowerVisible) {
                if (this.compact) {
                    this.locked = false;
                    return;
                }
            }
            else {
                return;
            }
        }
        else if (n == 1) {
            // The two-part layout: when both parts are shown, top and header leave together, or
            // only the header leaves in compact mode.
            if (this.expanded && this.shown) {
                if (this.compact) {
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-this.header.getLayoutParams().height));
                }
                else {
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.header.getLayoutParams().height)));
                    this.overlay.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (!this.expanded || this.shown) {
                    if (!this.expanded && !this.shown) {
                        this.locked = false;
                        return;
                    }
                }
                else if (this.compact) {
                    this.locked = false;
                    return;
                }
                else {
                    // With only top in view, the distance is top's height alone.
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-this.top.getLayoutParams().height));
                }
            }
            this.currentAnimation.setAnimationListener(this);
            this.currentAnimation.setDuration(200L);
            this.overlay.setVisibility(View.VISIBLE);
            this.container.startAnimation(this.currentAnimation);
            return;
        }
        else if (n == 2) {
            if (this.expanded && this.shown && this.extended) {
                if (this.compact) {
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-this.header.getLayoutParams().height));
                }
                else {
                    // The third height comes from the variant's part: middle for 3, bottom for 4.
                    if (this.variant == 3) {
                        this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.header.getLayoutParams().height + this.middle.getLayoutParams().height)));
                    }
                    else if (this.variant == 4) {
                        this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.header.getLayoutParams().height + this.bottom.getLayoutParams().height)));
                    }
                    this.overlay.setVisibility(View.VISIBLE);
                }
            }
            else {
                // The lock is released here without returning; the check further down then returns
                // for these same states before anything is started.
                if (!this.expanded || this.shown || !this.extended) {
                    this.locked = false;
                }
                else if (this.compact) {
                    this.locked = false;
                    return;
                }
                else {
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.middle.getLayoutParams().height)));
                    this.overlay.setVisibility(View.VISIBLE);
                }
            }
            // This null check covers states where no animation was built here and none is left
            // from an earlier call.
            if (this.currentAnimation != null) {
                this.currentAnimation.setAnimationListener(this);
                this.currentAnimation.setDuration(200L);
            }
            if (this.expanded && this.shown && this.extended) {
                // In compact mode, the variant's part runs the header-height animation together
                // with the container so that it stays with it.
                if (this.compact && this.extended) {
                    if (this.variant == 3) {
                        this.middle.startAnimation(this.currentAnimation);
                    }
                    else if (this.variant == 4) {
                        this.bottom.startAnimation(this.currentAnimation);
                    }
                }
                this.container.startAnimation(this.currentAnimation);
                return;
            }
            else if (!this.expanded || this.shown || !this.extended || this.compact) {
                return;
            }
        }
        else {
            return;
        }
        // This is reached only from the header-hidden, non-compact paths of n 0 and n 2. In those
        // paths the animation is attached to the container with setAnimation rather than started
        // with startAnimation.
        this.container.setAnimation(this.currentAnimation);
    }

    /**
     * Slides parts down into view. Each case makes the parts VISIBLE, sets their flags at once and
     * animates the container over 200 ms, from minus the summed heights of the arriving parts back
     * to 0. The case is chosen first by panelType and then by n. Reversing is set so that
     * onAnimationEnd only clears the overlay and the lock.
     */
    public void closePanel(int n) {
        if (this.locked) {
            return;
        }
        this.locked = true;
        if (this.panelType == 0) {
            if (n == 0) {
                // In modes "3", "4" and "5" the header stays as it is, so the distance is top +
                // middle + bottom. With 100, 80 and 80 px that is -260 px instead of -310 px.
                if (this.mode.equals("3") || this.mode.equals("5") || this.mode.equals("4")) {
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.middle.getLayoutParams().height + this.bottom.getLayoutParams().height)), 0.0f);
                }
                else {
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.header.getLayoutParams().height + this.middle.getLayoutParams().height + this.bottom.getLayoutParams().height)), 0.0f);
                    this.header.setVisibility(View.VISIBLE);
                    this.shown = true;
                }
                this.currentAnimation.setAnimationListener(this);
                this.currentAnimation.setDuration(200L);
                this.container.startAnimation(this.currentAnimation);
                this.overlay.setVisibility(View.VISIBLE);
                this.top.setVisibility(View.VISIBLE);
                this.middle.setVisibility(View.VISIBLE);
                this.bottom.setVisibility(View.VISIBLE);
                // The flags are set when the animation starts, not when it ends, so a hide issued
                // after this call sees every part as shown.
                this.expanded = true;
                this.upperVisible = true;
                this.lowerVisible = true;
            }
            else if (n == 1) {
                // The header is only added over parts that are already open and while it is still
                // hidden; otherwise this path releases the lock and returns.
                if (!this.upperVisible || !this.lowerVisible || this.shown) {
                    this.locked = false;
                    return;
                }
                this.header.setVisibility(View.VISIBLE);
                (this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-this.header.getLayoutParams().height), 0.0f)).setAnimationListener(this);
                this.currentAnimation.setDuration(200L);
                this.middle.startAnimation(this.currentAnimation);
                this.bottom.startAnimation(this.currentAnimation);
                this.container.startAnimation(this.currentAnimation);
                this.shown = true;
            }
            else if (n == 2) {
                // This case brings back only middle and bottom. With 80 px each, the container
                // starts 160 px up.
                this.overlay.setVisibility(View.VISIBLE);
                this.middle.setVisibility(View.VISIBLE);
                this.bottom.setVisibility(View.VISIBLE);
                (this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-(this.middle.getLayoutParams().height + this.bottom.getLayoutParams().height)), 0.0f)).setAnimationListener(this);
                this.currentAnimation.setDuration(200L);
                this.container.startAnimation(this.currentAnimation);
                this.upperVisible = true;
                this.lowerVisible = true;
            }
            else {
                return;
            }
        }
        else if (this.panelType == 1) {
            if (n == 0) {
                if (!this.mode.equals("3") && !this.mode.equals("5") && !this.mode.equals("4")) {
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.header.getLayoutParams().height)), 0.0f);
                    this.header.setVisibility(View.VISIBLE);
                    this.shown = true;
                }
                else {
                    this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-this.top.getLayoutParams().height), 0.0f);
                }
                this.currentAnimation.setAnimationListener(this);
                this.currentAnimation.setDuration(200L);
                this.container.startAnimation(this.currentAnimation);
                this.overlay.setVisibility(View.VISIBLE);
                this.top.setVisibility(View.VISIBLE);
                // The lock is released here rather than in onAnimationEnd, so another call can
                // start while this slide is still running.
                this.locked = false;
                this.expanded = true;
            }
            else if (n == 1) {
                this.overlay.setVisibility(View.VISIBLE);
                this.header.setVisibility(View.VISIBLE);
                (this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-this.header.getLayoutParams().height), 0.0f)).setAnimationListener(this);
                this.currentAnimation.setDuration(200L);
                this.container.startAnimation(this.currentAnimation);
                this.shown = true;
            }
            else {
                return;
            }
        }
        else if (this.panelType == 2) {
            if (n == 0) {
                if (this.mode.equals("3") || this.mode.equals("5") || this.mode.equals("4")) {
                    if (this.variant == 3) {
                        this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.middle.getLayoutParams().height)), 0.0f);
                        this.middle.setVisibility(View.VISIBLE);
                    }
                    else if (this.variant == 4) {
                        this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.bottom.getLayoutParams().height)), 0.0f);
                        this.bottom.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (this.variant == 3) {
                        this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.header.getLayoutParams().height + this.middle.getLayoutParams().height)), 0.0f);
                        this.middle.setVisibility(View.VISIBLE);
                    }
                    else if (this.variant == 4) {
                        this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-(this.top.getLayoutParams().height + this.header.getLayoutParams().height + this.bottom.getLayoutParams().height)), 0.0f);
                        this.bottom.setVisibility(View.VISIBLE);
                    }
                    this.header.setVisibility(View.VISIBLE);
                    this.shown = true;
                }
                this.currentAnimation.setAnimationListener(this);
                this.currentAnimation.setDuration(200L);
                this.expanded = true;
                this.extended = true;
                // This sets reversing before the animation starts; the common step at the end sets
                // it again.
                this.reversing = true;
                this.container.startAnimation(this.currentAnimation);
                this.overlay.setVisibility(View.VISIBLE);
                this.top.setVisibility(View.VISIBLE);
            }
            else if (n == 1) {
                if (!this.extended) {
                    this.locked = false;
                    return;
                }
                this.header.setVisibility(View.VISIBLE);
                (this.currentAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-this.header.getLayoutParams().height), 0.0f)).setDuration(200L);
                if (this.extended) {
                    if (this.variant == 3) {
                        this.middle.startAnimation(this.currentAnimation);
                    }
                    else if (this.variant == 4) {
                        this.bottom.startAnimation(this.currentAnimation);
                    }
                }
                this.shown = true;
                this.container.startAnimation(this.currentAnimation);
                this.locked = false;
                return;
            }
            else {
                return;
            }
        }
        else {
            return;
        }
        this.reversing = true;
    }

    /**
     * Runs when an animation that has this object as listener finishes. After a hide (reversing
     * false), the panelType branch sets the moved-out parts GONE, clears their flags and hides the
     * overlay. After a slide-in, it only hides the overlay and clears reversing. The lock is
     * released in both cases.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        if (!this.reversing) {
            if (this.panelType == 0) {
                // Detaches the finished animation from the container before the visibility of its
                // parts is changed.
                this.container.setAnimation((Animation)null);
                if (this.expanded && this.shown && this.upperVisible && this.lowerVisible) {
                    // Outside compact mode, a hide with every part shown removes all four parts
                    // and resets all four flags.
                    if (!this.compact) {
                        this.bottom.setVisibility(View.GONE);
                        this.middle.setVisibility(View.GONE);
                        this.header.setVisibility(View.GONE);
                        this.top.setVisibility(View.GONE);
                        this.expanded = false;
                        this.shown = false;
                        this.upperVisible = false;
                        this.lowerVisible = false;
                    }
                    else {
                        // In compact mode only the header was moved out, so only the header is
                        // removed and the other parts stay shown.
                        this.middle.setAnimation((Animation)null);
                        this.header.setVisibility(View.GONE);
                        this.shown = false;
                    }
                }
                else if (this.expanded && !this.shown && !this.upperVisible && !this.lowerVisible) {
                    this.middle.setAnimation((Animation)null);
                    this.top.setVisibility(View.GONE);
                    this.expanded = false;
                }
                else if (this.expanded && !this.shown && this.upperVisible && this.lowerVisible) {
                    this.middle.setVisibility(View.GONE);
                    this.bottom.setVisibility(View.GONE);
                    this.top.setVisibility(View.GONE);
                    this.upperVisible = false;
                    this.lowerVisible = false;
                    this.expanded = false;
                }
                this.overlay.setVisibility(View.GONE);
            }
            else if (this.panelType == 1) {
                this.container.setAnimation((Animation)null);
                // panelType 1 has only two parts. In compact mode the header is removed and top is
                // kept; otherwise both are removed.
                if (this.expanded && this.shown) {
                    if (this.compact) {
                        this.header.setVisibility(View.GONE);
                    }
                    else {
                        this.header.setVisibility(View.GONE);
                        this.top.setVisibility(View.GONE);
                        this.expanded = false;
                    }
                    this.shown = false;
                }
                else if (this.expanded && !this.shown) {
                    this.top.setVisibility(View.GONE);
                    this.expanded = false;
                }
                this.overlay.setVisibility(View.GONE);
            }
            else if (this.panelType == 2) {
                this.container.setAnimation((Animation)null);
                // For panelType 2, only the variant's part (middle for 3, bottom for 4) is handled
                // together with top and the header.
                if (this.expanded && this.shown && this.extended) {
                    if (this.compact) {
                        if (this.extended) {
                            if (this.variant == 3) {
                                this.middle.setAnimation((Animation)null);
                            }
                            else if (this.variant == 4) {
                                this.bottom.setAnimation((Animation)null);
                            }
                        }
                        this.header.setVisibility(View.GONE);
                        this.shown = false;
                    }
                    else {
                        if (this.extended) {
                            if (this.variant == 3) {
                                this.middle.setVisibility(View.GONE);
                            }
                            else if (this.variant == 4) {
                                this.bottom.setVisibility(View.GONE);
                            }
                        }
                        this.header.setVisibility(View.GONE);
                        this.top.setVisibility(View.GONE);
                        this.extended = false;
                        this.shown = false;
                        this.expanded = false;
                    }
                }
                else if (this.expanded && !this.shown && !this.extended) {
                    this.top.setVisibility(View.GONE);
                    this.expanded = false;
                }
                else if (this.expanded && !this.shown && this.extended) {
                    if (this.extended) {
                        if (this.variant == 3) {
                            this.middle.setVisibility(View.GONE);
                        }
                        else if (this.variant == 4) {
                            this.bottom.setVisibility(View.GONE);
                        }
                    }
                    this.top.setVisibility(View.GONE);
                    this.extended = false;
                    this.expanded = false;
                }
                this.overlay.setVisibility(View.GONE);
            }
        }
        else {
            this.overlay.setVisibility(View.GONE);
            this.locked = false;
            this.reversing = false;
        }
        this.locked = false;
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
