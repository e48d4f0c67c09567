/*
 * Runnable that turns on the owning fragment activity's progress indicator, then switches that
 * activity to its logged-in UI, labelled with the current app state entry's name.
 */
package app.devicesync;

import java.util.Objects;

import us.peldarel.remoapp.MainActivity;

public class ActivityRefresher implements Runnable {
    public final UnitListFragment.LoginHandler owner;

    public ActivityRefresher(UnitListFragment.LoginHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.activity.showProgress(true);
        MainActivity activity2 = owner.fragment.activity;
        Objects.requireNonNull(activity2);
        activity2.showLoggedInUi(MainActivity.appState.getCurrent().name);
    }
}
