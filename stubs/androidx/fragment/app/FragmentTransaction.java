// Stand-in for androidx.fragment.app.FragmentTransaction / BackStackRecord (AndroidX fragment
// library, members under the obfuscated names the app calls). It records the operations and
// commits them as one android.app.FragmentTransaction.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    static final int OP_ADD = 1, OP_REPLACE = 2, OP_REMOVE = 3;

    public final FragmentManager manager;
    /** mAddToBackStack */
    public boolean h;
    /** mAllowAddToBackStack */
    public boolean i_3 = true;
    /** mName */
    public String j;
    private final List<Object[]> ops = new ArrayList<>();

    public FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** doAddOp(containerId, fragment, tag, opcmd) */
    public FragmentTransaction f(int containerId, Fragment fragment, String tag, int opcmd) {
        ops.add(new Object[] {opcmd, containerId, fragment, tag});
        return this;
    }

    /** replace */
    public FragmentTransaction g(int containerId, Fragment fragment) {
        return f(containerId, fragment, null, OP_REPLACE);
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) { return g(containerId, fragment); }

    /** remove */
    public FragmentTransaction p(Fragment fragment) {
        return f(0, fragment, null, OP_REMOVE);
    }

    public FragmentTransaction remove(Fragment fragment) { return p(fragment); }

    /**
     * setCustomAnimations. The app passes view animations (res/anim), which a platform transaction
     * does not take (it wants animators), so they are left out.
     */
    public FragmentTransaction h(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        if (!i_3) throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        h = true;
        j = name;
        return this;
    }

    /** commit */
    public int e() {
        android.app.FragmentTransaction t = manager.fm.beginTransaction();
        for (Object[] op : ops) {
            int id = (Integer) op[1];
            Fragment fragment = (Fragment) op[2];
            switch ((Integer) op[0]) {
                case OP_ADD: t.add(id, fragment, (String) op[3]); break;
                case OP_REPLACE: t.replace(id, fragment, (String) op[3]); break;
                case OP_REMOVE: t.remove(fragment); break;
                default: throw new IllegalArgumentException("Unknown cmd: " + op[0]);
            }
        }
        if (h) t.addToBackStack(j);
        return t.commit();
    }

    public int commit() { return e(); }
}
