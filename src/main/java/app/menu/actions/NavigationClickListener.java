/*
 * Handles taps on the action bar navigation button according to headerMode. In HEADER_MENU mode it
 * calls c(false) on drawerLayout when leftDrawer is open, opens leftDrawer otherwise, and returns.
 * In every other mode it calls handleBack unless backDisabled or exitBlocked is set.
 */
package app.menu.actions;

import android.view.View;

import us.peldarel.remoapp.MainActivity;

/**
 * Click on the action bar's navigation button. In menu mode it opens or closes the drawer; in
 * back (2) and cancel mode it goes back like the back key. Mode 0 hides the button.
 */
public class NavigationClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.headerMode == MainActivity.HEADER_MENU) {
            if (this.activity.drawerLayout.isDrawerOpen(this.activity.leftDrawer)) {
                this.activity.drawerLayout.c(false);
            } else {
                this.activity.drawerLayout.openDrawer(this.activity.leftDrawer);
            }
            // Returning here means menu mode never reaches handleBack.
            return;
        }
        // The same rule as onKeyDown(KEYCODE_BACK).
        if (this.activity.backDisabled || this.activity.exitBlocked)
            return;
        this.activity.handleBack();
    }
}
