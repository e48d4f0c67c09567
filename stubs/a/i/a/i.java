// Stand-in for the AndroidX fragment library's FragmentManagerImpl (obfuscated name); its members are in androidx.fragment.app.FragmentManager.
package a.i.a;

public class i extends FragmentManagerImpl {
    public i(android.app.FragmentManager fm) {
        super(fm);
    }
}
