// Stand-in for androidx.fragment.app.Fragment (AndroidX fragment library, members under the
// obfuscated names the app calls), built on android.app.Fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class Fragment extends android.app.Fragment {
    /** mCalled: subclasses set it where the library's super call was inlined. */
    public boolean D;
    /** mArguments */
    public Bundle f;
    /** mFragmentManager: the activity's manager while attached. */
    public a.i.a.i r;

    public Activity o() { return getActivity(); }
    public Resources B() { return getResources(); }
    public String G(int resId) { return getString(resId); }
    public CharSequence H(int resId) { return getText(resId); }
    public boolean J() { return isAdded(); }
    public void t0(Bundle args) { setArguments(args); }
    public void u0(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        f = args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null when the host is not this stub's AppCompatActivity; the library gives every
        // attached fragment its manager.
        if (context instanceof AppCompatActivity) r = ((AppCompatActivity) context).l();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        r = null;
    }

    // The platform callbacks run the platform's own work first, then the obfuscated hooks that
    // subclasses override (those never call the platform's super themselves).
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        S(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return W(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        X();
    }

    @Override
    public void onPause() {
        super.onPause();
        e0();
    }

    @Override
    public void onResume() {
        super.onResume();
        j0();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        V(menu, inflater);
    }

    /** onCreate */
    public void S(Bundle savedInstanceState) { }
    /** onCreateView */
    public View W(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    /** onDestroyView */
    public void X() { }
    /** onPause */
    public void e0() { }
    /** onResume */
    public void j0() { }
    /** onCreateOptionsMenu */
    public void V(Menu menu, MenuInflater inflater) { }
}
