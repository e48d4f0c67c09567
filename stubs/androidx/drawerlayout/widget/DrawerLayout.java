// Stand-in for androidx.drawerlayout.widget.DrawerLayout (AndroidX drawerlayout library, members
// under the obfuscated names the app calls). Children with a horizontal layout_gravity (start,
// left, end, right) are drawers: hidden until opened, shown over the content when open.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0, LOCK_MODE_LOCKED_CLOSED = 1, LOCK_MODE_LOCKED_OPEN = 2;
    public static final int STATE_IDLE = 0;

    /** mListeners */
    public List<DrawerListener> u;
    private int lockMode = LOCK_MODE_UNLOCKED;
    private int scrimColor = 0x99000000;

    /** Listener methods: a onDrawerStateChanged, b onDrawerOpened, c onDrawerSlide, d onDrawerClosed. */
    public interface DrawerListener {
        void a(int newState);

        void b(View drawerView);

        void c(View drawerView, float slideOffset);

        void d(View drawerView);
    }

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int side(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    boolean isDrawer(View child) {
        int side = side(((LayoutParams) child.getLayoutParams()).gravity);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) child.setVisibility(GONE);
    }

    View findDrawer(int gravity) {
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (isDrawer(child) && side(((LayoutParams) child.getLayoutParams()).gravity) == side(gravity)) {
                return child;
            }
        }
        throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    public boolean isDrawerOpen(int gravity) {
        return isDrawerOpen(findDrawer(gravity));
    }

    public void openDrawer(View drawer) {
        // Opens at once: listeners get a slide to 1, then opened, then idle. The library animates
        // instead, reporting dragging or settling states and the slides in between.
        if (isDrawerOpen(drawer)) return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (u != null) {
            for (DrawerListener l : u) {
                l.c(drawer, 1.0f);
                l.b(drawer);
                l.a(STATE_IDLE);
            }
        }
    }

    public void openDrawer(int gravity) {
        openDrawer(findDrawer(gravity));
    }

    public void closeDrawer(View drawer) {
        if (!isDrawerOpen(drawer)) return;
        drawer.setVisibility(GONE);
        if (u != null) {
            for (DrawerListener l : u) {
                l.c(drawer, 0.0f);
                l.d(drawer);
                l.a(STATE_IDLE);
            }
        }
    }

    public void closeDrawer(int gravity) {
        closeDrawer(findDrawer(gravity));
    }

    /** closeDrawers(peekingOnly); a drawer here never peeks. */
    public void c(boolean peekingOnly) {
        if (peekingOnly) return;
        for (int k = getChildCount() - 1; k >= 0; k--) {
            if (isDrawer(getChildAt(k))) closeDrawer(getChildAt(k));
        }
    }

    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        // LOCK_MODE_LOCKED_OPEN only records the mode here, while the library also opens the
        // drawer; no drag gesture opens one either.
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) c(false);
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    // A touch on the content beside an open drawer closes the drawer, as the scrim does.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int k = 0; k < getChildCount(); k++) {
                View child = getChildAt(k);
                if (isDrawer(child) && isDrawerOpen(child)
                        && (ev.getX() < child.getLeft() || ev.getX() >= child.getRight())) {
                    if (lockMode != LOCK_MODE_LOCKED_OPEN) c(false);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return true;
    }

    // The content under an open drawer is dimmed with the scrim colour.
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Dims the whole content child at full strength; the library clips the scrim to the part
        // beside the drawer and fades it with the slide.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawer(child)) {
            for (int k = 0; k < getChildCount(); k++) {
                if (isDrawer(getChildAt(k)) && isDrawerOpen(getChildAt(k))) {
                    canvas.drawColor(scrimColor);
                    break;
                }
            }
        }
        return result;
    }
}
