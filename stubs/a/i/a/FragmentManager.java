// Stand-in for the AndroidX fragment library's FragmentManager (second spelling); its members are in androidx.fragment.app.FragmentManager.
package a.i.a;

public class FragmentManager extends h {
    public FragmentManager(android.app.FragmentManager fm) {
        super(fm);
    }
}
