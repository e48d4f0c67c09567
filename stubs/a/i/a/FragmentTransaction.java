// Stand-in for the AndroidX fragment library's FragmentTransaction (second spelling); its members are in androidx.fragment.app.FragmentTransaction.
package a.i.a;

public class FragmentTransaction extends androidx.fragment.app.FragmentTransaction {
    public FragmentTransaction(androidx.fragment.app.FragmentManager manager) {
        super(manager);
    }
}
