/*
 * Opens the shared TimerEditFragment in edit mode for the timer held in one map entry when the
 * view is clicked.
 */
package app.demand;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

import c.a.a.a.j.device.profile.WifiInfo;

public class EditTimerClickListener implements View.OnClickListener {

    public final Map.Entry entry;
    public final TimerEditFragment fragment;

    public EditTimerClickListener(TimerEditFragment fragment, Map.Entry entry) {
        this.fragment  = fragment;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // This is set before the fragment swap because the edit branch of onCreateView reads
        // timer.time while building the view. A value that is not a WifiInfo throws
        // ClassCastException here.
        fragment.timer = (WifiInfo) entry.getValue();
        Bundle bundle = new Bundle();
        bundle.putString("FragmentTag", "edit");
        fragment.setArguments(bundle);
        fragment.activity.replaceFragment(fragment, true);
    }

}
