// Stand-in for the AndroidX fragment library's BackStackRecord, i.e. FragmentManager.beginTransaction(); its members are in androidx.fragment.app.FragmentTransaction.
package a.i.a;

public class BackStackRecord extends FragmentTransaction {
    public BackStackRecord(FragmentManagerImpl manager) {
        super(manager);
    }
}
