/*
 * Touch handler for the action bar view. It asks the input method service to hide the keyboard
 * tied to the bar's window, then reports the event as handled.
 */
package app.menu.actions;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import us.peldarel.remoapp.MainActivity;

/**
 * Touch listener of the custom action bar: a touch on the bar hides the soft keyboard and is
 * consumed, so it does not reach the content below.
 */
public class HeaderTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final View toolbarView;

    public HeaderTouchListener(MainActivity activity, View toolbarView) {
        this.activity = activity;
        this.toolbarView = toolbarView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // "input_method" is the service name held in Context.INPUT_METHOD_SERVICE;
        // getSystemService can return null, hence the check.
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService("input_method");
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(this.toolbarView.getWindowToken(), 0);
        // True is returned for every event of a gesture, so down, move and up each hide the
        // keyboard again, and the view's own onTouchEvent never runs.
        return true;
    }
}
