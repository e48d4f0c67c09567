// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX appcompat library, members under
// the obfuscated names the app calls), on android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;

import a.b.a.WindowDecorActionBar;

public class AppCompatActivity extends Activity {
    private a.i.a.i fragmentManager;
    private WindowDecorActionBar actionBar;

    /** getSupportFragmentManager */
    public a.i.a.i l() {
        if (fragmentManager == null) fragmentManager = new a.i.a.i(getFragmentManager());
        return fragmentManager;
    }

    /** getSupportActionBar */
    public WindowDecorActionBar q() {
        // Never null, unlike the library, which returns null when there is no action bar.
        if (actionBar == null) actionBar = new WindowDecorActionBar(this);
        return actionBar;
    }
}
