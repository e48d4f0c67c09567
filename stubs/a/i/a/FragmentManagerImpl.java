// Stand-in for the AndroidX fragment library's FragmentManagerImpl; its members are in androidx.fragment.app.FragmentManager.
package a.i.a;

public class FragmentManagerImpl extends FragmentManager {
    public FragmentManagerImpl(android.app.FragmentManager fm) {
        super(fm);
    }
}
