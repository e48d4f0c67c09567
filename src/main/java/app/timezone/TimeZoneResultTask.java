/*
 * Applies the reply to a time zone change on the main thread. One result code updates the list and
 * the fragment's selectedZone, and every other code shows an error dialog. It relies on the
 * fragment having stored parentView and position when the row was tapped.
 */
package app.timezone;

import app.dialog.ErrorDialogManager;
import c.a.a.a.j.device.ResultCode;

public class TimeZoneResultTask implements Runnable {
    public final TimeZoneCallback owner;
    public final ResultCode status;
    
    public TimeZoneResultTask(TimeZoneCallback owner, ResultCode status) {
        this.owner = owner;
        this.status = status;
    }
    
    @Override
    public void run() {
        // result codes are matched by their ordinal
        switch (this.status.ordinal()) {
        // These ordinals must follow ResultCode's declaration order; reordering the enum changes
        // which dialog appears.
        case 0:
            ErrorDialogManager.getInstance().showAdapterCommError(2);
            break;
        // Apply the new zone locally
        case 1: {
            TimeZoneFragment fragment = this.owner.fragment;
            // The fragment never stores its adapter at creation, so it is taken from the list that
            // delivered the tap.
            fragment.adapter = (TimeZoneAdapter) fragment.parentView.getAdapter();
            fragment.selectedIndex = fragment.position;
            
            // Clear all selected flags
            for (int i = 0; i < TimeZoneResultTask.this.owner.fragment.adapter.getCount(); i++) {
                ((TimeZoneItem) TimeZoneResultTask.this.owner.fragment.adapter.getItem(i)).selected = false;
            }
            
            // Flag the newly-selected row
            ((TimeZoneItem) fragment.adapter
                    .getItem(fragment.position)).selected = true;
            // Redraws the rows so only the tapped row shows the check mark.
            TimeZoneResultTask.this.owner.fragment.adapter.notifyDataSetChanged();
            
            // Store the chosen zone's id (the zone table is 1-based)
            if (fragment.selectedZone != null) {
                // Tapping row 3 stores the index of table entry 4.
                fragment.selectedZone.timeZone = fragment.timeZones
                        .getZone(fragment.selectedIndex + 1).index;
            }
            break;
        }
        case 5:
        case 22:
            ErrorDialogManager.getInstance().showServerTimeoutError();
            break;
        case 16:
            ErrorDialogManager.getInstance().showAuthenticateError(2);
            break;
        case 20:
            ErrorDialogManager.getInstance().showServerUnverifiedError(2);
            break;
        case 21:
            ErrorDialogManager.getInstance().showAuthenticationError();
            break;
        default:
            // Any code not listed above shows the set error.
            ErrorDialogManager.getInstance().showSetError(2);
            break;
        }
    }
}
