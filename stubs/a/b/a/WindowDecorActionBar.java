// Stand-in for androidx.appcompat.app.WindowDecorActionBar (AndroidX appcompat library, obfuscated
// members), a wrapper over the activity's platform action bar, which may be missing.
package a.b.a;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class WindowDecorActionBar {
    public final Activity activity;
    /** mContainerView */
    public final ActionBarContainer d;
    /** mDecorToolbar */
    public final DecorToolbar e;

    public WindowDecorActionBar(Activity activity) {
        this.activity = activity;
        d = new ActionBarContainer();
        e = new DecorToolbar();
    }

    ActionBar bar() {
        return activity.getActionBar();
    }

    /** setDisplayOptions(options, mask) */
    public void e(int options, int mask) {
        // Does nothing when the activity has no platform action bar, unlike the library's bar,
        // which has its own toolbar.
        if (bar() != null) bar().setDisplayOptions(options, mask);
    }

    public class ActionBarContainer extends FrameLayout {
        ActionBarContainer() {
            super(activity);
        }

        public void setPrimaryBackground(Drawable background) {
            if (bar() != null) bar().setBackgroundDrawable(background);
        }

        @Override
        public void setElevation(float elevation) {
            super.setElevation(elevation);
            if (bar() != null) bar().setElevation(elevation);
        }
    }

    public class DecorToolbar {
        /** setCustomView */
        public void p(View view) {
            if (bar() != null) bar().setCustomView(view);
        }
    }
}
