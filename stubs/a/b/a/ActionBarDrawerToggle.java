// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle (AndroidX appcompat library, obfuscated
// members). The app hides the home-as-up indicator, so nothing is drawn; the listener methods are
// for the subclass to override.
package a.b.a;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    /** mActivityImpl */
    public final Delegate a;
    /** mDrawerSlideAnimationEnabled */
    public boolean d = true;

    /**
     * The drawer layout and both description resources are ignored; the library's toggle keeps
     * them for its indicator.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        a = new Delegate(activity);
    }

    /** onDrawerStateChanged */
    @Override
    public void a(int newState) { }

    /** onDrawerOpened */
    @Override
    public void b(View drawerView) { }

    /** onDrawerSlide */
    @Override
    public void c(View drawerView, float slideOffset) { }

    /** onDrawerClosed */
    @Override
    public void d(View drawerView) { }

    /** setPosition of the indicator */
    public void e(float position) { }

    /** syncState */
    public void f() { }

    public static class Delegate {
        final Activity activity;

        Delegate(Activity activity) {
            this.activity = activity;
        }

        /** getThemeUpIndicator */
        public Drawable d() {
            TypedArray a = activity.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
            Drawable result = a.getDrawable(0);
            a.recycle();
            return result;
        }
    }
}
