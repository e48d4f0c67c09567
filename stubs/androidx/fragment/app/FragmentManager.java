// Stand-in for androidx.fragment.app.FragmentManager (AndroidX fragment library, members under the
// obfuscated names the app calls), a wrapper over the activity's android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
    public final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    /** findFragmentById */
    public Fragment a(int id) { return (Fragment) fm.findFragmentById(id); }
    public Fragment findFragmentById(int id) { return a(id); }

    /** getBackStackEntryAt */
    public c c(int index) { return new c(fm.getBackStackEntryAt(index)); }

    /** getBackStackEntryCount */
    public int d() { return fm.getBackStackEntryCount(); }
    public int getBackStackEntryCount() { return d(); }

    /** popBackStack() */
    public void e() { fm.popBackStack(); }
    public void popBackStack() { e(); }

    /** popBackStack(id, flags): back to the entry, or past it with flags 1 (inclusive) */
    public void f(int id, int flags) { fm.popBackStack(id, flags); }
    public void g(int id, int flags) { fm.popBackStack(id, flags); }

    /** popBackStackImmediate */
    public boolean h() { return fm.popBackStackImmediate(); }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    /** FragmentManager.BackStackEntry: a() and c() give its id. */
    public static class c {
        public final android.app.FragmentManager.BackStackEntry entry;

        public c(android.app.FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        public int a() { return entry.getId(); }
        public int c() { return entry.getId(); }
    }
}
