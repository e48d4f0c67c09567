// Stand-in for the AndroidX fragment library's FragmentManager (obfuscated name); its members are in androidx.fragment.app.FragmentManager.
package a.i.a;

public class h extends androidx.fragment.app.FragmentManager {
    public h(android.app.FragmentManager fm) {
        super(fm);
    }
}
