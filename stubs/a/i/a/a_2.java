// Stand-in for the AndroidX fragment library's BackStackRecord (obfuscated name), i.e. FragmentManager.beginTransaction(); its members are in androidx.fragment.app.FragmentTransaction.
package a.i.a;

public class a_2 extends BackStackRecord {
    public a_2(i manager) {
        super(manager);
    }
}
